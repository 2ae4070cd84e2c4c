/*
 * Fetches the privacy-policy URL and completes the Single emitter with it; any thrown Exception
 * becomes onError, so subscribers see the failure.
 */
package app.getstarted

import com.peldero.bfc.service.PolicyService

suspend fun policyUrlCoroutine(
    callback: io.reactivex.rxjava3.core.SingleEmitter<String>,
    model: GetStartedModel
) {
    try {
        val url = model.policyService.getPolicyURL(PolicyService.PolicyType.PrivacyPolicy)
        callback.onSuccess(url)
    } catch (e: Exception) {
        callback.onError(e)
    }
}
