package app.data

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the background work of the local stores: [task] is the parent job such work runs under.
 * SyncStateObserver cancels it once every store has been cleared.
 */
class SyncWorkerHolder {
    val task: Job = SupervisorJob()
}
