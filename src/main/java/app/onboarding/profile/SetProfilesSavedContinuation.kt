/*
 * Calls setUserCreatedProfiles on the onboarding service held by a ProfileServices bundle.
 */
package app.onboarding.profile

class SetProfilesSavedContinuation(
    private val services: ProfileServices
) {

    suspend fun invoke() {
        services.onboardingService.setUserCreatedProfiles()
    }
}
