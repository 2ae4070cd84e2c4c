package app.logout

import app.data.OnboardingService
import app.data.SyncController

/**
 * The onboarding state a logout resets when it starts: the onboarding service's session values
 * (OnboardingService.clearSession: the stored session value and the mail awaiting verification).
 */
class OnboardingState(private val onboardingService: OnboardingService) {
    fun clear() = onboardingService.clearSession()
}

/** The onboarding state of this controller's onboarding service. */
val SyncController.onboardingState: OnboardingState
    get() = OnboardingState(onboardingService)
