package app.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal suspend fun SyncContext.runSync() {

    // Serializes runs: a second call on this context suspends until the current run finishes.
    mutex.withLock {
        client.logInfo("Sync Service: downloading entities data - without sickness events...")
        entities.filter { it !is SicknessEventSyncService }.forEach { entity -> entity.sync() }
        client.logInfo("Sync Service: uploading new / updated timeline data - without sickness events...")
        // Each uploader may replace the list handed on to the next one; a null result keeps the previous list.
        val uploadedSicknessEvents = entities.filter { it !is SicknessEventSyncService }
            .fold(listOf<String>()) { eventIds, entity ->
                entity.uploadData(eventIds) ?: eventIds
            }
        client.logInfo("Sync Service: running sync post processing...")
        steps.forEach { it.run() }
        client.logInfo("Sync Service: downloading sickness events entities data...")
        // Sickness events come after post-processing; skipped when zero or several such services
        // are registered.
        entities.filterIsInstance<SicknessEventSyncService>().singleOrNull()?.sync()
        client.logInfo("Sync Service: uploading new / updated sickness events data...")
        // Gets the list from the last uploader that returned non-null, else an empty list.
        entities.filterIsInstance<SicknessEventSyncService>().singleOrNull()?.uploadData(uploadedSicknessEvents)
    }
}

/**
 * The block SyncService hands to withContext: one runSync on the given context.
 */
internal class SyncRunCoroutine(private val context: SyncContext) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = context.runSync()
}
