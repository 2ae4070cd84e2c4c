/*
 * Runs the privacy policy URL lookup as a coroutine body and reports the result to an RxJava
 * SingleEmitter, bridging the suspending PolicyService call to a Single.
 */
package app.ui.privacy

import com.peldero.bfc.service.PolicyService
import kotlinx.coroutines.CoroutineScope
import io.reactivex.rxjava3.core.SingleEmitter

class FetchPolicyUrlCoroutine(
    private val urlCallback: SingleEmitter<String>,
    private val model: PrivacyPolicyModel
) : suspend CoroutineScope.() -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val url = model.policyService.getPolicyURL(PolicyService.PolicyType.PrivacyPolicy)
            urlCallback.onSuccess(url)
        } catch (ex: Exception) {
            urlCallback.onError(ex)
        }
    }

}
