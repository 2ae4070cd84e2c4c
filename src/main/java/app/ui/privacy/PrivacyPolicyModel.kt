/*
 * Holds the onboarding and policy services shared by the privacy policy coroutines.
 */
package app.ui.privacy

import app.data.OnboardingService
import com.peldero.bfc.service.PolicyService

class PrivacyPolicyModel(
    val onboardingService: OnboardingService,
    val policyService: PolicyService
)
