package app.sync

/**
 * run may suspend, so callers must invoke it from a coroutine.
 */
interface SuspendableTask {
    /**
     * Function that will be executed when called
     */
    suspend fun run()
}
