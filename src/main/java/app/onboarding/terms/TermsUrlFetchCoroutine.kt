package app.onboarding.terms

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope
import xk.k_2

class TermsUrlFetchCoroutine (val callback: k_2<String>, val model: TermsOfUseModel) : (suspend CoroutineScope.() -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception, including cancellation, is passed to a instead of leaving the coroutine.
        try {
            val result = model.policyService.getPolicyURL(PolicyService.PolicyType.TermsAndConditions)
            callback.b(result)
        } catch (error: Exception) {
            callback.a(error)
        }
    }
}
