/*
 * Suspending use case that returns the regulatory URL from the model's policy service.
 */
package app.moretab

class FetchRegulatoryUrl(val model: MoreTabModel) {
    suspend operator fun invoke() = model.policyService.getRegulatoryURL()
}
