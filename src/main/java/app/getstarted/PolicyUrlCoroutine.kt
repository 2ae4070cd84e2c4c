package app.getstarted

import com.peldero.bfc.service.PolicyService

suspend fun policyUrlCoroutine(
    callback: xk.k_2<String>,
    model: GetStartedModel
) {
    // Any exception goes to the callback's error path instead of propagating.
    try {
        val url = model.policyService.getPolicyURL(PolicyService.PolicyType.PrivacyPolicy)
        callback.b(url)
    } catch (e: Exception) {
        callback.a(e)
    }
}
