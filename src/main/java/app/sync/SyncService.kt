package app.sync

import app.device3.AppLogger
import app.device3.IntervalTimer
import app.device3.SuspendTask
import app.di.AppConfig
import app.errors.ErrorCode
import app.errors.ErrorException
import app.provider.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs sync on a timer, one run at a time. Triggers that arrive during a run collapse into a
 * single rerun.
 */
class SyncService(
    internal val authSession: SessionManager,
    private val timerType: IntervalTimer,
    private val logger: AppLogger,
    private val timeSource: AppConfig,
    private val syncService: SyncContext
) : SuspendTask {
    var state = SyncState.NotStarted
        private set

    private var isSyncing = false

    private val listeners = mutableListOf<SyncListener>()

    private var started = false
    private var stopPending = false
    private var rerunRequested = false
    var inForeground = true
    private var forceSync = false

    /**
     * Add sync listener
     */
    fun addListener(listener: SyncListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        // Even an already registered listener is told the current state right away.
        listener.onStateChanged(state, null)
    }

    /**
     * Starts service
     */
    fun start(force: Boolean) {
        // Repeated start without force does nothing. Force restarts the timer and lets the next
        // run ignore background.
        if (started && !force) {
            return
        }
        started = true
        forceSync = force
        logger.logDebug("Sync service: Start (force: ${force}) - (isSyncing: ${isSyncing})")
        // State is left untouched so listeners still see SyncInProgress.
        if (isSyncing) {
            rerunRequested = true
        } else {
            updateState(SyncState.Idle)
        }
        timerType.startWithInterval(this, timeSource.startTime)
    }

    /** Runs a sync now: a forced start (MultiTask's symptom save asks for it). */
    fun sync() = start(true)

    /**
     * Stops service
     */
    fun stop() {
        logger.logDebug("Sync Service: Stop")
        timerType.stop()
        // NotStarted is deferred to onSyncFinished so the running sync's states are not
        // overwritten midway.
        if (isSyncing) {
            stopPending = true
        } else {
            updateState(SyncState.NotStarted)
        }
        started = false
    }

    /**
     * During a sync, the service may finish running after the 'stop' command. In this case we
     * update the state to 'stopped' after sync has finished
     */
    fun onSyncFinished() {
        if (stopPending) {
            logger.logDebug("Sync Service: Completed and stopped")
            updateState(SyncState.NotStarted)
            stopPending = false
        }
    }

    /**
     * Updates state and notifies the listeners
     */
    fun updateState(state: SyncState, error: ErrorException? = null) {
        this.state = state

        for (listener in listeners) {
            try {
                listener.onStateChanged(state, error)
            } catch (e: Exception) {
                logger.logException(e)
            }
        }
    }

    /**
     * Function that executes the synchronization
     */
    override suspend fun runSuspend() {
        trySync()
    }

    /**
     * Tries sync
     *
     */
    suspend fun trySync() {
        if (isSyncing) {
            rerunRequested = true
            logger.logDebug("Sync service: Skipping sync because it is already running, it will run again after it finishes")
            return
        }

        if (!forceSync && !inForeground) {
            logger.logDebug("Sync service: Skipping auto sync because app is in background")
            return
        }

        // Force applies to one run only.
        forceSync = false
        isSyncing = true

        try {
            if (!authSession.isSignedIn()) {
                logger.logDebug("Sync service: User session expired - Trying to refresh token")
                val errorMessage = authSession.tryRestoreSession()

                // A non-empty restore error requests another run right after this one. No sync
                // happens in this run.
                rerunRequested = (!errorMessage.isNullOrEmpty())
            } else {
                updateState(SyncState.SyncInProgress)

                logger.logDebug("Sync service: Starting sync action")
                // This suspends until the sync on the IO dispatcher returns or throws.
                withContext(Dispatchers.IO, SyncRunCoroutine(syncService))
                updateState(SyncState.SyncCompleted)

                logger.logDebug("Sync service: Done syncing")
            }
        } catch (e: ErrorException) {
            logger.logDebug("Sync service: SYNC ERROR ${e.message}")
            logger.logException(e)

            updateState(SyncState.SyncError, ErrorException(ErrorCode.SyncError, e.message, isSilent = true))
        } catch (e: Exception) {
            logger.logDebug("Sync service: SYNC ERROR")
            logger.logException(e)

            updateState(SyncState.SyncError, ErrorException(ErrorCode.SyncError, isSilent = true))
        }
        // Every run ends in Idle, so SyncCompleted and SyncError are brief. onSyncFinished may
        // then switch to NotStarted. A stop with no later start drops any requested rerun.
        if (!started) rerunRequested = false
        updateState(SyncState.Idle)
        this.onSyncFinished()

        // This must be cleared before the rerun, or the recursive call would skip itself.
        isSyncing = false

        if (rerunRequested) {
            logger.logDebug("Sync service: Running sync again")
            rerunRequested = false
            trySync()
        }
    }

    /**
     * Removes a previously added listener from the list of listeners.
     *
     * @param listener The listener to be removed.
     */
    fun removeListener(listener: SyncListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
