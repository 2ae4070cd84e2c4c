/*
 * Bundles the onboarding and policy services used by the terms coroutines.
 */
package app.onboarding.terms

import app.data.OnboardingService
import com.peldero.bfc.service.PolicyService

class TermsOfUseModel(val onboardingService: OnboardingService, val policyService: PolicyService)
