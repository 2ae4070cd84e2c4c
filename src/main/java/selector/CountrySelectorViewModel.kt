package selector

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import countryselection.CountrySelectionBase
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The country picker sheet's view model: the model that reaches the region service and the list
 * of regions the sheet shows.
 */
class CountrySelectorViewModel(val model: CountrySelectionBase, appState: AppStateHolder) : BaseViewModel(appState) {
    val regions: BehaviorSubject<List<String>> = BehaviorSubject.create()
    val errors get() = errorState
}
