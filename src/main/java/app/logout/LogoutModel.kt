package app.logout

import app.data.SyncController
import app.data.SyncListener
import app.data.UserService
import app.data.OnboardingService
import app.errors.ErrorException
import app.fever2.SyncState
import kotlinx.coroutines.runBlocking

class LogoutModel(
    val logoutService: SyncController,
    val userService: UserService,
    val onboardingService: OnboardingService
) : SyncListener{

    val stepsRelay = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Pair<SyncState, ErrorException?>>()

    init {
        logoutService.listeners.add(this)
        // Replays the current step at once with a null error, so relay subscribers start from a
        // known state.
        onSynced(logoutService.currentStep, null)
    }

    /** Starts the logout: StartLogoutStep announces the check and runs it. */
    fun checkUnsyncedData() = runBlocking { StartLogoutStep(this@LogoutModel).run() }

    /** Runs the unsynced-data check again, as CheckUnsyncedDataStep does after a sync. */
    fun recheckUnsyncedData() = runBlocking { CheckUnsyncedDataStep(this@LogoutModel).run() }

    /**
     * Goes on with the logout: with withSync the unsynced data is synced first, else the local
     * data and the gallery are deleted at once.
     */
    fun deleteData(withSync: Boolean) = runBlocking {
        if (withSync) ContinueLogoutWithSyncStep(this@LogoutModel).run()
        else ContinueLogoutWithDeletingGalleryStep(this@LogoutModel, true).run()
    }

    override fun onSynced(step: SyncState, error: ErrorException?) {
            stepsRelay.onNext(Pair(step, error))
    }

}
