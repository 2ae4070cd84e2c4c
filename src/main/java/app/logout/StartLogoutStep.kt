/*
 * Begins a logout: announces CheckingForUnsyncedData, resets both recheck flags and onboarding
 * state, then runs the unsynced-data check.
 */
package app.logout

import app.fever2.SyncState

class StartLogoutStep(private val model:LogoutModel){
     suspend fun run() = model.run {
        logoutService.apply {
            logger.log("startLogout")
            triggerStep(SyncState.CheckingForUnsyncedData, null)
            // Reset before the check, so a new logout never carries flags from an earlier one.
            dataRechecked = false
            recheckAfterSync = false
            onboardingState.clear()
            checkUnsyncedData()
        }
    }
}
