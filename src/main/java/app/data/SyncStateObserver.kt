/*
 * Clears the app's local data when asked, putting the clearing off while a sync is running. The
 * instance registers itself as a sync listener when it is built and records each state it is told
 * about. requestCleanup stores whether note files should be deleted too and resets the progress
 * tracker. It then either clears at once or sets a flag that the next state change acts on.
 * Clearing ends by cancelling the worker task.
 */
package app.data

import app.errors.ErrorException
import app.sync.SyncListener
import app.sync.SyncService
import app.sync.SyncState

class SyncStateObserver(
    private val stateRegistry: SyncService,
    private val localStores: TimelineRepository,
    private val worker: SyncWorkerHolder,
    val syncProgress: SyncProgress
): SyncListener {
    /**
     * Set when a cleanup was requested during a sync, and reset once the deferred clear has run.
     */
    private var pendingCleanup = false
    private var deleting = false
    /**
     * Starts as NotStarted, so a request made before any state change clears at once.
     */
    private var syncState: SyncState = SyncState.NotStarted

    init {
        stateRegistry.addListener(this)
    }

    override fun onStateChanged(
        state: SyncState,
        exception: ErrorException?
    ) {
        syncState = state
       // The deferred clear runs on the very next state change, whichever state it is.
       if(pendingCleanup) {
           clearCaches()
           pendingCleanup = false
       }
    }

    fun clearCaches() {
        if(deleting)
        {
            // Rows are read before notes.deleteAll so their local file references are still
            // available for deleting the files.
            val files = localStores.notes.db.getEventDao().getAll().executeAsList()
            files.forEach {
                val fileLocation = it.localFileReference
                if(fileLocation != null) {
                    val deleted = localStores.photoStorage.delete(fileLocation)
                    localStores.workScheduler.log("File Deleted: $deleted")
                }
            }

            localStores.notes.deleteAll()
        }
        localStores.questionLists.let { it.database.getPendingVaccinationDao().clearAll()
            it.database.getCmsDao().clearAll()}

        localStores.symptoms.deleteAll()
        localStores.temperatures.database.getSettingsDao().deleteAll()
        localStores.doctorVisits.deleteAll()

        localStores.sicknessEvents.deleteAll()

        localStores.medications.deleteAll()
        localStores.doseLogs.deleteAll()
        localStores.dosages.deleteAll()

        localStores.timelineSeries.let { it.database.getPreferenceDao().deleteAll() }

        localStores.events.deleteAll()
        localStores.timelineSeries.let { it.database.getPreferenceDao().deleteAll() }
        localStores.timelines.let { it.database.getQuestionDao().deleteAll() }
        localStores.eventLogger.let { it.database.getPendingTemperatureReadingDao().deleteAll() }

        val deviceStore = localStores.configStore
        // Each paired device of type PairedDevice is handed to removeIfPresent with its
        // timelineVersion set to 0.
        deviceStore.getPairedDevices().filterIsInstance<app.clinical.PairedDevice>().forEach() {
            deviceStore.removeIfPresent(it.copy(timelineVersion = 0L))
        }
        worker.task.cancel()

    }

    fun requestCleanup(updateFiles: Boolean) {
        deleting = updateFiles
        syncProgress.tracker.reset()
        // Only SyncInProgress defers the clear; any other state clears straight away.
        if(syncState != SyncState.SyncInProgress) {
            clearCaches()
        }
        else {
            pendingCleanup = true
        }
    }

    /**
     * Called by the garbage collector, if at all; it unregisters this listener from the sync
     * service.
     */
    protected fun finalize() {
        deleting = true
        stateRegistry.removeListener(this)
    }
}
