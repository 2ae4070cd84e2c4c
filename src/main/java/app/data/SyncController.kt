/*
 * Coordinates the sync services and reports progress as SyncState steps to the registered
 * listeners. startSyncService registers this object on both services and starts syncing and
 * analytics uploading, and stopSyncService undoes those calls. The sync service reports back
 * through onStateChanged, which stores the service state, turns errors into SyncError steps and,
 * if recheckAfterSync is set, asks once for a data recheck when the service is completed or idle.
 * checkUnsyncedData then scans the local tables and reports SyncComplete, HasUnSyncedData, or
 * AlreadyCheckedUnSyncedData once a recheck has happened. Every step passes through triggerStep,
 * which stores currentStep and notifies each listener in turn.
 */
package app.data

import app.text.BleLogStore
import app.momentum.data.MomentumStore
import analytics2.AnalyticsService
import ble.service.PairingCallback as BleDeviceListener
import ble.service.BleSyncService
import app.clinical.PairedDevice
import app.errors.ErrorCode
import app.errors.ErrorException
import app.device3.AppLogger
import app.fensalor.ClearableRepository
import app.provider.SessionManager
import app.fever2.SyncState
import data.pairing.PairedDeviceStore
import app.sync.SyncService
import app.sync.SyncListener as SyncServiceListener
import app.sync.SyncState as SyncServiceState
import ble.device.FinalTemp

/**
 * SyncManager
 * Starts the sync services, checks the local tables for unsynced data
 * and reports every step to the registered listeners.
 */
class SyncController(
    val localStores: TimelineRepository,
    val syncService: SyncService,
    val bleSyncService: BleSyncService,
    val logger: AppLogger,
    val syncStateObserver: SyncStateObserver,
    val onboardingService: OnboardingService,
    val updateRepository: ReminderService,
    val sessionManager: SessionManager,
    val alarmCanceller: AlarmCanceller,
    val deviceInfo: BleLogStore,
    val pairedDeviceStore: PairedDeviceStore,
    val clearableRepository: ClearableRepository,
    val firmwareUpdateManager: FirmwareUpdateManager,
    val deviceStore: MomentumStore,
    val analyticsService: AnalyticsService,
    val callback: Callback
) : SyncServiceListener, BleDeviceListener {

    /**
     * Holds the last step passed to triggerStep, and StartingPoint until the first step is
     * reported.
     */
    var currentStep = SyncState.StartingPoint

    // listeners notified on every step
    val listeners: MutableList<SyncListener> = mutableListOf()

    // when set, a completed or idle sync triggers one data recheck
    var recheckAfterSync: Boolean = false

    // latest state reported by the sync service
    var syncState: SyncServiceState = SyncServiceState.NotStarted

    // set once the recheck after sync has been triggered
    var dataRechecked: Boolean = false
    // reports whether any local table still holds unsynced data
    fun checkUnsyncedData(): Any {
        // The ORs short-circuit, so the scan stops at the first table that returns rows and later
        // queries run only while the earlier tables are empty. An exception from any query
        // propagates to the caller.
        val hasUnsyncedData =
            localStores.timelines.getUnsynchedTimelines().isNotEmpty() ||
                localStores.temperatures.database.getSettingsDao().getAll().executeAsList().isNotEmpty() ||
                localStores.symptoms.db.getAnswerDao().findAll().executeAsList().isNotEmpty() ||
                localStores.questionLists.database.getPendingVaccinationDao().getAll().executeAsList().isNotEmpty() ||
                localStores.doctorVisits.db.getTokenDao().findAll().executeAsList().isNotEmpty() ||
                localStores.doseLogs.db.getSessionDao().observeUnsynced().executeAsList().isNotEmpty() ||
                localStores.medications.db.getFeedbackDao().findAll().executeAsList().isNotEmpty() ||
                localStores.sicknessEvents.db.getNoticeDao().observeAll().executeAsList().isNotEmpty() ||
                localStores.events.db.getAppDao().getAll().executeAsList().isNotEmpty() ||
                localStores.timelines.database.getReminderDao().getUnsynced().executeAsList().isNotEmpty() ||
                localStores.dosages.db.getQuestionListDao().getAll().executeAsList().isNotEmpty() ||
                localStores.notes.db.getEventDao().observeAll().executeAsList().isNotEmpty() ||
                run {
                    // Unlike the other checks, this one reads a single value and counts any
                    // non-zero value as pending data. A null result throws instead of counting as
                    // empty.
                    val countQuery = localStores.eventLogger.database.getPendingTemperatureReadingDao().findRowIds()
                    (countQuery.executeAsOneOrNull() ?: throw NullPointerException("ResultSet returned null for $countQuery")) != 0L
                }
        logger.info("checkIfHasUnsyncedData: $hasUnsyncedData")

        // For example, with pending rows and dataRechecked true the result is
        // AlreadyCheckedUnSyncedData. With no pending rows the result is SyncComplete, whatever
        // dataRechecked holds.
        val result = when {
            !hasUnsyncedData -> SyncState.SyncComplete
            dataRechecked -> SyncState.AlreadyCheckedUnSyncedData
            else -> SyncState.HasUnSyncedData
        }

        // Only the already-checked case sends a SyncError exception to the listeners; the other
        // two steps carry null.
        when (result) {
            SyncState.AlreadyCheckedUnSyncedData -> triggerStep(
                result,
                ErrorException(ErrorCode.SyncError)
            )

            else -> triggerStep(result, null)
        }
        // Returns Unit despite the Any return type. The outcome reaches callers only through the
        // listeners and currentStep.
        return Unit
    }

    // registers for service callbacks and starts the sync services and trackers
    fun startSyncService() {
        // An exception from registering, starting or the trackers is logged and reported as a
        // SyncError step instead of being thrown. Calls that completed before the failure are not
        // undone.
        try {
            syncService.addListener(this)
            bleSyncService.addListener(this)
            syncService.start(false)
            bleSyncService.stop(false)

            // Uploading begins only if the service calls above did not throw.
            analyticsService.awsTracker.startUploading()
            analyticsService.networkMonitor.startUploading()
        } catch (ex: Exception) {
            logger.error("startSyncService: $ex")
            triggerStep(SyncState.SyncError, ErrorException(ErrorCode.SyncError))
        }
    }
    // unregisters and stops what startSyncService registered and started
    fun stopSyncService() {
        // Unlike startSyncService this is not wrapped in try/catch, so a failure propagates to the
        // caller and the remaining calls do not run.
        syncService.removeListener(this)
        bleSyncService.removeListener(this)
        syncService.stop()
        bleSyncService.stop(false)
        analyticsService.awsTracker.stopUploading()
        analyticsService.networkMonitor.stopUploading()
    }

    // clears the signed-out user's local data and log files; gallery files only when asked
    fun deleteData(shouldDeleteGallery: Boolean) {
        // The gallery flag is only passed on to the observer's cleanup request, and the callback
        // then deletes everything.
        syncStateObserver.requestCleanup(shouldDeleteGallery)
        callback.deleteAll()
    }

    override fun onStateChanged(state: SyncServiceState, error: ErrorException?) {
        logger.info("SyncStateUpdated: $state $error")

        syncState = state
        // An error emits a SyncError step but does not skip the recheck logic below, so one call
        // can emit two steps.
        error?.let { triggerStep(SyncState.SyncError, it) }

        // For example, with recheckAfterSync true, dataRechecked false and state Idle, this emits
        // DataRecheckNeededAfterSync and sets the flag, and a later SyncCompleted emits nothing.
        // Other states leave the flag unset, so a later completion can still trigger the recheck.
        if (!dataRechecked && recheckAfterSync) {
            when (syncState) {
                SyncServiceState.SyncCompleted, SyncServiceState.Idle -> {
                    // The flag is set before listeners are notified. A listener that reacts by
                    // calling checkUnsyncedData therefore gets AlreadyCheckedUnSyncedData if data
                    // remains.
                    dataRechecked = true
                    triggerStep(SyncState.DataRecheckNeededAfterSync, null)
                }

                else -> {}
            }
        }
    }

    override fun onDevicesFound(devices: List<PairedDevice>) {
    }

    override fun onError(exception: Exception) {

    }

    override fun onPairingResult(
        pairedDevice: PairedDevice,
        temp: FinalTemp
    ) {
    }

    override fun onDeviceRemoved(pairedDevice: PairedDevice) {

    }

    override fun onDeviceSelected(pairedDevice: PairedDevice) {

    }

    // stores the step and passes it to every listener
    fun triggerStep(current: SyncState, error: ErrorException?) {
        logger.info("triggerStep: $current $error")
        // currentStep is updated before listeners run, so a listener that reads it sees the step
        // being delivered.
        currentStep = current
        listeners.forEach { listener ->
            try {
                listener.onSynced(current, error)
            } catch (ex: Exception) {
                logger.logException(ex)
            }
        }
    }
}
