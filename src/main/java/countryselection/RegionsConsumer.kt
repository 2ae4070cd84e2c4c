package countryselection

import com.peldero.bfc.ui.onboarding.country.CountrySelectionActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Answers the country screen's check for regions: kind 0 gets whether any exist and opens the
 * selector when they do, kind 1 gets the error. Both end the progress.
 */
class RegionsConsumer(private val activity: CountrySelectionActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        val vm = activity.viewModel
        vm.loadingSubject.onNext(false)
        if (kind == 0) {
            if (value as Boolean) {
                CountrySelectorBottomSheet(CountryCodeSelectedHandler(activity))
                    .show(activity.supportFragmentManager, "country_selector")
            }
        } else {
            vm.errorState.onNext(value as Throwable)
        }
    }
}
