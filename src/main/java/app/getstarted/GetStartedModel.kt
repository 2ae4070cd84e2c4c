/*
 * Holds the two services that the get-started screen's coroutines read from.
 */
package app.getstarted

import app.data.OnboardingService
import com.peldero.bfc.service.PolicyService

class GetStartedModel(
    val onboardingService: OnboardingService,
    val policyService: PolicyService
)
