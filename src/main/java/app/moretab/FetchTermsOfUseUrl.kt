/*
 * Suspending use case that asks the policy service for the standalone terms and conditions URL.
 */
package app.moretab

import com.peldero.bfc.service.PolicyService

class FetchTermsOfUseUrl(val model: MoreTabModel) {
    suspend operator fun invoke() = model.policyService.getStandalonePolicyURL(PolicyService.PolicyType.TermsAndConditions)
}
