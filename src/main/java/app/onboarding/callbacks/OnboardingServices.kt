/*
 * Bundles the session manager and onboarding service so onboarding code reaches both through one
 * object.
 */
package app.onboarding.callbacks

import app.data.OnboardingService
import app.provider.CognitoSessionManager

class OnboardingServices(
    @JvmField
    val authService: CognitoSessionManager,
    val onboardingService: OnboardingService
)
