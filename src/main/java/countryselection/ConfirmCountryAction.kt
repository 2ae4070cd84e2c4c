/*
 * Confirms the chosen country when invoked: it turns the view model's loading flag on, saves the
 * selected code through a Single, and turns the flag off again whether saving succeeds or fails.
 */
package countryselection

import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity
import app.util.bind as addTo
import regionupdate.SelectedRegionUpdateSource
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as createSingle

class ConfirmCountryAction(private val activity: CountrySelectionActivity) : () -> Unit {
    override fun invoke() {
        val vm = activity.viewModel
        vm.loadingState.onNext(true)
        val model = vm.model as CountrySelectionModel
        val code = vm.selectedCode as String
        createSingle(SelectedRegionUpdateSource(model, code)).subscribe(
            { _ -> vm.loadingState.onNext(false) },
            { _: Throwable -> vm.loadingState.onNext(false) }
        ).addTo(vm)
    }
}
