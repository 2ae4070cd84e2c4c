/*
 * Drives the verification screen: login and resendEmail each raise loadingState, call the session
 * manager, and hand success and failure to SessionCheckCallback instances that differ only by an
 * integer code, then bind the subscription to this view model. loginSuccess and loginError are
 * BehaviorSubjects, so a subscriber that arrives late still receives the most recent value.
 */
package app.onboarding.callbacks

import app.base2.AppStateHolder
import app.core.state.RegionAvailability
import app.ui.tracking.ScreenTrackAction
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.subjects.BehaviorSubject

class VerificationViewModel(
    val services: OnboardingServices,
    regionAvailability: RegionAvailability,
    appState: AppStateHolder
) : ScreenTrackAction(regionAvailability, appState, null) {
    @JvmField
    val loginSuccess = BehaviorSubject.create<Boolean>()
    @JvmField
    val loginError = BehaviorSubject.create<Boolean>()

    /** Signs in again; whether the account is verified now reaches loginSuccess. */
    fun login(login: String, password: String) {
        loadingState.onNext(true)
        services.authService.signIn(login, password)
            .applySchedulers()
            .subscribe(SessionCheckCallback(this, 2), SessionCheckCallback(this, 1))
            .bind(this)
    }

    /** Sends the confirmation email again; a failure reaches errorState. */
    fun resendEmail(email: String) {
        loadingState.onNext(true)
        services.authService.resendEmail(email)
            .applySchedulers()
            .subscribe(SessionCheckCallback(this, 0), SessionCheckCallback(this, 3))
            .bind(this)
    }
}
