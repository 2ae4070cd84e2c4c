/*
 * Bundles a logger, entity syncers and post-sync steps for sync runs.
 */
package app.sync

import app.device3.AppLogger
import kotlinx.coroutines.sync.Mutex

class SyncContext(
    val client: AppLogger,
    val entities: List<SyncUploader>,
    val steps: List<SuspendableTask>
) {

    /**
     * runSync holds this lock, so runs sharing a context never overlap.
     */
    val mutex = Mutex()

}
