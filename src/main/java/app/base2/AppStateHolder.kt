/*
 * Holds the app-wide services that view models reach through it, and relays onboarding progress.
 * As an OnboardingStepListener it logs every step it receives, but emits a Unit on stepUpdates
 * only when the step is PasswordWall.
 */
package app.base2

import app.data.AnalyticsEventLogger
import app.data.FirebaseAnalyticsTracker
import app.data.OnboardingService
import app.data.OnboardingStepListener
import app.fever2.OnboardingStep
import app.logging.Logger2 as Logger
import app.prefs.AppPreferences
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AppStateHolder(
    val analyticsServiceWrapper: AnalyticsEventLogger,
    val androidFirebaseAnalyticsService: FirebaseAnalyticsTracker,
    val onboardingService: OnboardingService,
    val preferencesService: AppPreferences) : OnboardingStepListener {

    /**
     * A BehaviorSubject, so a subscriber that arrives late still gets the last PasswordWall signal
     * at once.
     */
    val stepUpdates = BehaviorSubject.create<Unit>()

    override fun onResult(step: OnboardingStep) {
        Logger.log("BASE_MODEL: updatedStep - ${step.name}")
        when(step) {
            OnboardingStep.PasswordWall -> stepUpdates.onNext(Unit)
            else -> {}
        }
    }

    /** The app preferences, under the name ActionDispatcher (kind 4) reads them by. */
    val preferences: AppPreferences get() = preferencesService
}
