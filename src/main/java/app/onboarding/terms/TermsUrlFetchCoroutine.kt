/*
 * Fetches the terms-and-conditions policy URL in a coroutine and hands the URL, or the failure, to
 * an RxJava SingleEmitter.
 */
package app.onboarding.terms

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope
import io.reactivex.rxjava3.core.SingleEmitter

class TermsUrlFetchCoroutine (val callback: SingleEmitter<String>, val model: TermsOfUseModel) : (suspend CoroutineScope.() -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = model.policyService.getPolicyURL(PolicyService.PolicyType.TermsAndConditions)
            callback.onSuccess(result)
        } catch (error: Exception) {
            callback.onError(error)
        }
    }
}
