/*
 * Finishes a logout after syncing: announces PreLogout, stops sync, flushes the tracker, forgets
 * paired devices, then announces AllDone.
 */
package app.logout

import app.fever2.SyncState

class ContinueLogoutAfterSyncStep(private val model: LogoutModel){
    suspend fun run() = model.logoutService.apply {
        logger.log("continueLogoutAfterSync")
        triggerStep(SyncState.PreLogout, null)
        stopSyncService()
        analyticsService.awsTracker.synchronise()
        pairedDeviceStore.clear()
        triggerStep(SyncState.AllDone, null)
    }
}
