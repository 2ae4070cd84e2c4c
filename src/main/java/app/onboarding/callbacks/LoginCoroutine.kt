/*
 * Suspending extension that marks the user as logged in on the onboarding service.
 */
package app.onboarding.callbacks

suspend fun OnboardingServices.loginCoroutine() {
    onboardingService.setUserLoggedIn(true)
}
