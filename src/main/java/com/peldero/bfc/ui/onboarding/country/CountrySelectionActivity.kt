/*
 * Runs the country selection screen: the continue button starts disabled, and three view-model
 * subjects each feed a CountrySelectionConsumer built with a different index. Tapping continue
 * shows a warning dialog whose confirmation runs ConfirmCountryAction. Tapping the read-only
 * country field marks loading and asks the model whether regions are available, routing success
 * and error to RegionsConsumer with indices 0 and 1. viewModel is lateinit and assigned only in
 * setupViewModel, so that must run before onCreate reads it.
 */
package com.peldero.bfc.ui.onboarding.country

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import countryselection.ConfirmCountryAction
import countryselection.CountrySelectionConsumer
import countryselection.CountrySelectionModel
import countryselection.CountrySelectionViewModel
import countryselection.RegionsConsumer
import dialogs.showDialog
import app.util.bind
import app.di.AppComponent3
import app.util.applySchedulers as endTime
import app.ui.pickers.setOnSafeClickListener

class CountrySelectionActivity : BaseActivity<CountrySelectionViewModel>() {
    override lateinit var viewModel: CountrySelectionViewModel

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_selection)

        setupCountrySubtitle()

        findViewById<ImageButton>(R.id.backButton).setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Starts disabled; canContinueSubject is subscribed below with consumer index 2.
        findViewById<TextView>(R.id.continueButton).isEnabled = false
        findViewById<TextView>(R.id.continueButton).setOnSafeClickListener {
            val description = getString(R.string.country_selection_warning_description)
            // The two-argument overload exists from API 24 (N); older devices use the
            // single-argument form, which is deprecated on newer releases.
            val warningDescription = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(description)
            }
            // The description is passed as a Spanned so markup in the string resource renders;
            // only the confirm button gets an action here.
            showDialog(
                getString(R.string.country_selection_warning_title),
                warningDescription,
                getString(R.string.confirm),
                getString(R.string.country_selection_go_back),
                onConfirm = ConfirmCountryAction(this@CountrySelectionActivity)
            )
        }

        // Functions.ON_ERROR_MISSING sends any error from these subjects to RxJava's global error
        // handler instead of a local callback.
        viewModel.loadingSubject.subscribe(CountrySelectionConsumer(this, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        // The integer argument is what distinguishes the three consumers built here: 0 for
        // loading, 1 for the selected code, 2 for whether continuing is allowed.
        viewModel.selectedCodeSubject.subscribe(CountrySelectionConsumer(this, 1), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        viewModel.loadRegions()

        viewModel.canContinueSubject.subscribe(CountrySelectionConsumer(this, 2), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        // canContinueSubject is subscribed between the two loadRegions calls, so this second call
        // runs with all three subscriptions in place.
        viewModel.loadRegions()

        val countryEditText = findViewById<TextInputEditText>(R.id.countrySelectionEditText)
        countryEditText?.apply {
            // Not focusable, so a tap runs the click handler below instead of placing a cursor or
            // opening the keyboard.
            isFocusable = false
            setOnSafeClickListener {
                with(viewModel) {
                    // Inside with(viewModel), this is the view model, so bind receives it; the
                    // cast to CountrySelectionModel throws ClassCastException if model is another
                    // type.
                    loadingSubject.onNext(true)
                    loadingSubject.onNext(true)
                    (model as CountrySelectionModel).areRegionsAvailable()
                        .endTime()
                        .subscribe(RegionsConsumer(this@CountrySelectionActivity, 0), RegionsConsumer(this@CountrySelectionActivity, 1))
                        .bind(this)
                }
            }
        }
    }

    /**
     * Sets the hint to the country label followed by an asterisk, so a label of Country gives
     * Country*.
     */
    private fun setupCountrySubtitle() {
        val countrySelectionInput = findViewById<CustomTextInputLayout>(R.id.countrySelectionInput)
        countrySelectionInput.hint = "${getString(R.string.country_selection_country_label)}*"
    }

    /**
     * Casts the shared component to AppComponent3, fills the base activity's service fields from
     * its providers, then builds the view model from a model over the region-selection service and
     * preference store plus a new network client.
     */
    override fun setupViewModel() {
        val app = App.appComponent as AppComponent3

        bleSyncService = app.bleSyncServiceProvider.get()
        fluMapService = app.fluMapServiceProvider.get()
        navigationManager = app.feverCareCallbacksProvider.get()
        networkService = app.networkProvider.get()
        pendingMeasurementHandlingService = app.stepNotifierProvider.get()
        awsConfigService = app.deviceRepositoryProvider.get()

        viewModel = CountrySelectionViewModel(
            CountrySelectionModel(
                app.regionSelectionServiceProvider.get(),
                app.preferenceStoreProvider.get()
            ),
            app.newNetworkClient()
        )
    }

    override fun getAnchorView() = findViewById<RelativeLayout>(R.id.header)
}
