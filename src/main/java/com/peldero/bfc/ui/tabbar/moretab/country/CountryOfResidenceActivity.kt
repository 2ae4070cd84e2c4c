/*
 * Shows the country of residence screen and publishes the user's current country code.
 * setupViewModel takes services from the app component and builds a UnitsViewModel whose target is
 * made by p_2 from the user service and a new BehaviorSubject of strings. onCreate inflates the
 * layout, wires the back button, subscribes a CallbackAdapter to countryCodeUpdate, fills the
 * disclaimer text, and finally pushes the stored code, or "us", into userCountryCode.
 */
package com.peldero.bfc.ui.tabbar.moretab.country

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.p_2
import app.base2.BaseActivity
import app.profile.doctor.CallbackAdapter
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import app.util.bind as bindTo
import app.reminders.UnitsViewModel

class CountryOfResidenceActivity : BaseActivity<UnitsViewModel>() {
    /**
     * Read in onCreate after super.onCreate, so it must be assigned by setupViewModel before that
     * point.
     */
    override lateinit var viewModel: UnitsViewModel

    override fun getAnchorView(): View {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        this.bleSyncService = appComponent.bleSyncServiceProvider.get()
        this.fluMapService = appComponent.fluMapServiceProvider.get()
        this.navigationManager = appComponent.feverCareCallbacksProvider.get()
        this.networkService = appComponent.networkProvider.get()
        this.pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        this.awsConfigService = appComponent.deviceRepositoryProvider.get()
        // The BehaviorSubject keeps the latest country code and replays it to each new subscriber.
        this.viewModel = UnitsViewModel(p_2(appComponent.userServiceProvider.get(), io.reactivex.rxjava3.subjects.BehaviorSubject.create<String>()), appComponent.newNetworkClient(), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_country_of_residence)

        findViewById<ImageButton>(R.id.toolbarBackButton).setOnSafeClickListener { finish() }

        // bindTo ties this subscription to this activity rather than leaving it unmanaged.
        viewModel.countryCodeUpdate
            .subscribe(CallbackAdapter(this))
            .bindTo(this)

        findViewById<TextView>(R.id.tvDisclaimer).text =
            AppUtils.formatHighlighted(
                this,
                R.string.country_selection_country_of_residence_disclaimer_description,
                R.string.country_selection_select_country_disclaimer_title
            )

        // The seed is pushed last, after the subscription exists. A code of null or only
        // whitespace becomes "us"; a code such as "de" passes through unchanged.
        viewModel.target.userCountryCode.onNext(
            viewModel.target.userService.currentUser()?.countryCode.takeUnless { it.isNullOrBlank() }
                ?: "us"
        )
    }

    companion object {
    }
}
