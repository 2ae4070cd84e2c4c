/*
 * Uploads an edited profile timeline through the onboarding service's timeline repository, as a
 * suspend call.
 */
package app.onboarding.profile

import app.clinical.Timeline

class UpdateProfileContinuation(
    private val model: ProfileOnboardingModel,
    private val profile: Timeline
) {

    suspend fun invoke() {
        model.onboardingService.timelineRepository.uploadAndUpdateTimeline(profile)
    }
}
