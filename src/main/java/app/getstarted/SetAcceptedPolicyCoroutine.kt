/*
 * Records through the onboarding service that the user accepted the privacy policy; exceptions
 * propagate to the caller.
 */
package app.getstarted

import com.peldero.bfc.service.PolicyService

suspend fun setAcceptedPolicyCoroutine(
    model: GetStartedModel
) {
    model.onboardingService.setUserAcceptedPolicy(PolicyService.PolicyType.PrivacyPolicy)
}
