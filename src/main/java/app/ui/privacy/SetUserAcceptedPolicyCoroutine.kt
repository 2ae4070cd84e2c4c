/*
 * Coroutine body that records, through the onboarding service, that the user accepted the privacy
 * policy; exceptions are not caught here and reach the launching scope.
 */
package app.ui.privacy

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope

class SetUserAcceptedPolicyCoroutine(
    private val model: PrivacyPolicyModel
) : suspend CoroutineScope.() -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        model.onboardingService.setUserAcceptedPolicy(PolicyService.PolicyType.PrivacyPolicy)
    }

}
