package app.ui.privacy

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope
import xk.k_2

class FetchPolicyUrlCoroutine(
    private val urlCallback: k_2<String>,
    private val model: PrivacyPolicyModel
) : suspend CoroutineScope.() -> Unit {

    /**
     * A failed lookup goes to urlCallback.a and does not escape the coroutine.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val url = model.policyService.getPolicyURL(PolicyService.PolicyType.PrivacyPolicy)
            urlCallback.b(url)
        } catch (ex: Exception) {
            urlCallback.a(ex)
        }
    }

}
