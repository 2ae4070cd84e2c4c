/*
 * Bottom sheet that lists selectable countries. setupViewModel builds a CountrySelectorViewModel
 * around the injected region service and network client. onViewCreated then subscribes a
 * CallbackDispatcher for the sheet to the view model's regions subject and starts a one-shot
 * fetch, whose list is pushed into that subject and whose errors go to the view model's errors
 * stream. The picked country reaches the constructor callback, and because that callback is lost
 * when the sheet is recreated from saved state, the sheet closes itself in that case.
 */
package countryselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.callback.CallbackDispatcher
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.util.bind as addTo
import kotlinx.android.synthetic.main.fragment_country_selection_bottom_sheet.*
import app.util.applySchedulers
import selector.CountrySelectorViewModel

class CountrySelectorBottomSheet(val onCountrySelected: (String) -> Unit = {}) :
    BaseBottomSheet<BaseViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the callback it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override lateinit var viewModel: CountrySelectorViewModel

    companion object {}

    override fun getAnchorView(): TextView? {
        return header
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = viewModel
        (viewModel.regions as io.reactivex.rxjava3.subjects.BehaviorSubject<List<String>>).subscribe(CallbackDispatcher(this),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        )
        // The fetch starts only after the sheet has subscribed to regions; since regions is a
        // BehaviorSubject, it would also replay the latest list to a subscriber added later.
        val regionsSubscription =
            io.reactivex.rxjava3.internal.operators.single.SingleCreate<List<String>>(CallbackDispatcher(viewModel.model as CountrySelectionBase)).applySchedulers()
        val regions = viewModel.regions as io.reactivex.rxjava3.subjects.BehaviorSubject<List<String>>
        // Routes a fetched list into regions and any failure into viewModel.errors, so a fetch
        // error does not reach the subscriber as an unhandled exception.
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<List<String>>({ regions.onNext(it) }, { viewModel.errors.onNext(it) })
        regionsSubscription.subscribe(observer)
        observer.addTo(viewModel)
    }

    override fun setupViewModel() {
        // Throws ClassCastException unless the app component is an AppComponent3.
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        // The view model gets a fresh CountrySelectionBase, not a CountrySelectionModel, so only
        // calls that need the base type work on it.
        viewModel = CountrySelectorViewModel(
            CountrySelectionBase(component.regionSelectionServiceProvider.get()),
            component.newNetworkClient()
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_country_selection_bottom_sheet, container, false)
    }

    override fun getTheme(): Int = R.style.BottomSheet
}
