/*
 * Takes a picked country code, publishes it on the view model's selectedCodeSubject and stores it
 * as selectedCode; an argument that is not a String throws ClassCastException.
 */
package countryselection

import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity

class CountryCodeSelectedHandler(private val activity: CountrySelectionActivity) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        val code = obj as String
        val vm = activity.viewModel
        vm.selectedCodeSubject.onNext(code)
        vm.selectedCode = code
    }
}
