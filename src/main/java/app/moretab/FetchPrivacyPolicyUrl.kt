/*
 * Suspending use case that asks the policy service for the standalone privacy policy URL.
 */
package app.moretab

import com.peldero.bfc.service.PolicyService

class FetchPrivacyPolicyUrl(val model: MoreTabModel) {
    suspend operator fun invoke() = model.policyService.getStandalonePolicyURL(PolicyService.PolicyType.PrivacyPolicy)
}
