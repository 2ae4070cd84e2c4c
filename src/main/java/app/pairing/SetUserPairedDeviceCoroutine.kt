/*
 * Suspending step that calls the onboarding service's setUserPairedDevice once.
 */
package app.pairing

suspend fun runSetUserPairedDevice(services: OnboardingPairingModel) {
    services.onboardingService.setUserPairedDevice()
}
