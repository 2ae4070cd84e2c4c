package app.onboarding.callbacks

import app.base2.AppStateHolder
import app.core.state.RegionAvailability
import app.ui.tracking.ScreenTrackAction
import io.reactivex.rxjava3.subjects.BehaviorSubject

class VerificationViewModel(
    val services: OnboardingServices,
    regionAvailability: RegionAvailability,
    appState: AppStateHolder
) : ScreenTrackAction(regionAvailability, appState, null) {
    /**
     * Success and failure are published on separate subjects rather than as one result value.
     */
    val loginSuccess = BehaviorSubject.create<Boolean>()
    val loginError = BehaviorSubject.create<Boolean>()
}
