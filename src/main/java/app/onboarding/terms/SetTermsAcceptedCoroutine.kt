package app.onboarding.terms

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope

/**
 * Marks the `TermsAndConditions` policy as accepted through the onboarding service.
 */
class SetTermsAcceptedCoroutine (val model: TermsOfUseModel) : (suspend CoroutineScope.() -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no catch here, a failure propagates to the launching scope.
        model.onboardingService.setUserAcceptedPolicy(PolicyService.PolicyType.TermsAndConditions)
    }
}
