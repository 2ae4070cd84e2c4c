package app.logout

import app.fever2.SyncState

class ContinueLogoutWithDeletingGalleryStep(
    private val model: LogoutModel,
    private val shouldDeleteGallery: Boolean
){
    suspend fun run() = model.logoutService.apply {
        logger.log("continueLogoutWithDeletingGallery: shouldDeleteGallery -> $shouldDeleteGallery")
        triggerStep(SyncState.DeletingData, null)
        deleteData(shouldDeleteGallery = shouldDeleteGallery)
        model.userService.clearDatabase()
        // The sign-in ends: the pool's cached tokens and the identity pool's credentials go.
        sessionManager.clearAllCredentials()
        // Listeners receive AllDone once the user repository and the credentials are cleared.
        triggerStep(SyncState.AllDone, null)
    }
}
