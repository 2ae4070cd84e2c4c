/*
 * Suspending use case that returns the disclaimer URL from the model's policy service.
 */
package app.moretab

class FetchDisclaimerUrl(val model: MoreTabModel) {
    suspend operator fun invoke() = model.policyService.getDisclaimerURL()
}
