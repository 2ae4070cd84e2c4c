package app.sync

/**
 * Both calls suspend, so callers must run them inside a coroutine.
 */
interface SyncUploader {
    /**
     * Sincroniza todos los eventos registrados localmente con el servidor remoto
     */
    suspend fun uploadData(timeLineUUID: List<String>): List<String>?
    suspend fun sync()
}
