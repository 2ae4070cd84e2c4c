package app.logout

import app.errors.ErrorCode
import app.errors.ErrorException
import app.fever2.SyncState
import app.sync.SyncState as SyncProgressState

/**
 * Starts the sync that must finish before logout. If startSyncService throws, it announces
 * SyncError and stops there; otherwise it announces SyncingData and sets recheckAfterSync.
 */
class ContinueLogoutWithSyncStep(private val model: LogoutModel){

    suspend fun run() = model.run {
        logoutService.apply {
            logger.log("continueLogoutWithSync")
            // The state is read before startSyncService, so the check below sees whether a sync
            // was already running beforehand; app.sync's state type differs from app.fever2's.
            syncState = syncService.state
            try {
                startSyncService()
            }catch (e:Exception){
                logger.error("startSyncService: $e")
                triggerStep(SyncState.SyncError, ErrorException(ErrorCode.SyncError))
                return@apply
            }
            triggerStep(SyncState.SyncingData, null)
            recheckAfterSync = true
            // A second run is only started when none is already in progress.
            if (syncState != SyncProgressState.SyncInProgress) {
                syncService.runSuspend()
            }
        }
    }

}
