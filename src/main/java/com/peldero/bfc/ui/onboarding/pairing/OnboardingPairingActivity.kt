/*
 * Lets the user pick a thermometer model during onboarding, or skip pairing, and sends them to the
 * next screen. Tapping a model card stores the chosen DeviceModel and opens NetworkCheckActivity.
 * When that screen returns RESULT_OK, onActivityResult passes the stored model and this activity's
 * onboarding flag to PairingPermissionCheckActivity. onCreate reads preferencesService and
 * viewModel, which only setupViewModel assigns, from AppComponent3 providers. The view model's
 * results and error streams are each handed to a PairingFinishObserver bound to this activity.
 */
package com.peldero.bfc.ui.onboarding.pairing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity
import com.peldero.bfc.ui.mainnav.MainNavActivity
import com.peldero.bfc.ui.onboarding.buy.BuyThermoActivity
import com.kaz.braunthermometer.R
import ble.device.DeviceModel
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import medications.OnboardingPairingViewModel
import app.pairing.OnboardingPairingModel as OnboardingServices
import app.pairing.PairingFinishObserver
import app.prefs.AppPreferences
import app.util.applySchedulers as bgToMain
import rx.subscribeErrorIgnore
import app.util.AppUtils

class OnboardingPairingActivity : BaseActivity<OnboardingPairingViewModel>() {

    override lateinit var viewModel: OnboardingPairingViewModel
    lateinit var preferencesService: AppPreferences
    /**
     * Holds the model of the card tapped last and is read in onActivityResult; it starts as TS7,
     * so a result that arrives before any card is tapped forwards TS7.
     */
    var selectedThermometer: DeviceModel = DeviceModel.TS7

    /**
     * Returns the header layout as the anchor view that BaseActivity asks for.
     */
    public override fun getAnchorView(): View =
        findViewById<RelativeLayout>(R.id.header)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_onboarding_pairing)

        // lateinit: reading this before setupViewModel assigns it throws
        // UninitializedPropertyAccessException.
        val region: String = preferencesService.getRegion()

        // Only the exact string "us" keeps TS3Button visible; any other region, including "US" in
        // capitals, hides it.
        if (region != "us") {
            findViewById<MaterialCardView>(R.id.TS3Button).visibility = View.GONE
        }
        findViewById<MaterialCardView>(R.id.TS7Button).setOnSafeClickListener {
            // The display-name resource is resolved with type "string", and its text is passed to
            // NetworkCheckActivity as the device label.
            val deviceStr = getString(AppUtils.getResourceId(this, DeviceModel.TS7.displayNameResourceId, "string"))
            selectedThermometer = DeviceModel.TS7
            NetworkCheckActivity.launch(this, deviceStr)
        }

        // This card selects DeviceModel.TS4 and labels it with TS4's display-name resource.
        findViewById<MaterialCardView>(R.id.TS3Button).setOnSafeClickListener {
            val deviceStr = getString(AppUtils.getResourceId(this, DeviceModel.TS4.displayNameResourceId, "string"))
            selectedThermometer = DeviceModel.TS4
            NetworkCheckActivity.launch(this, deviceStr)
        }

        findViewById<TextView>(R.id.dontOwnButton).setOnSafeClickListener {
            BuyThermoActivity.launch(this)
        }

        findViewById<ImageButton>(R.id.closeButton).setOnSafeClickListener { onBackPressed() }

        findViewById<TextView>(R.id.skipButton).setOnSafeClickListener {
            // skipPairing runs through the background-to-main schedulers with errors dropped; the
            // also block runs on the returned subscription right after subscribing, so it does not
            // wait for skipPairing to emit.
            viewModel.source.skipPairing().bgToMain().subscribeErrorIgnore().also {
                viewModel.syncNotifier.refreshSyncState()
                val intent = Intent(this, MainNavActivity::class.java)
                // NEW_TASK together with CLEAR_TASK empties the task, so pressing back in
                // MainNavActivity cannot return to onboarding.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }
        }

        // Both streams go to PairingFinishObserver with this activity; only the second argument
        // differs, 0 for results and 1 for errors.
        viewModel.results.subscribe(PairingFinishObserver(this, 0))
        viewModel.errorState.subscribe(PairingFinishObserver(this, 1))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 932 is the request code used by NetworkCheckActivity
        if (requestCode == NetworkCheckActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The onboarding flag is read from this activity's own launch intent, as written by
            // start, and defaults to true when the extra is missing.
            PairingPermissionCheckActivity.start(
                this,
                selectedThermometer,
                intent.getBooleanExtra("isOnboardingBooleanKey", true)
            )
        }
    }

    /**
     * Delegates to the dispatcher, so registered back callbacks run first and otherwise the
     * activity finishes; the close button takes the same path.
     */
    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun setupViewModel() {
        // The cast throws ClassCastException if the app component is not an AppComponent3.
        val appComponent = (App.appComponent as AppComponent3)

        // These fields belong to BaseActivity; each one is fetched from its provider on the shared
        // component.
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        // OnboardingServices is an alias for OnboardingPairingModel, and the five services are
        // passed by position, so their order must match its constructor.
        val services = OnboardingServices(
            appComponent.sessionStoreFactoryProvider.get(),
            appComponent.syncServiceImplProvider.get(),
            appComponent.syncStateObserverProvider.get(),
            appComponent.onboardingServiceProvider.get(),
            appComponent.localNotificationManagerProvider.get()
        )

        viewModel = OnboardingPairingViewModel(
            services,
            appComponent.syncNotifierProvider.get(),
            appComponent.newNetworkClient()
        )

        preferencesService = appComponent.settingsProvider.get()

    }

    /** The type under which the compiled Java callers hold the companion. */
    abstract class OnboardingPairingLauncher

    /**
     * Extends OnboardingPairingLauncher so that callers can hold the companion as that type; start
     * writes the extra that onActivityResult reads back.
     */
    companion object : OnboardingPairingLauncher() {
        /**
         * When isOnboarding is left out, true is written, which is the same value onActivityResult
         * falls back to.
         */
        fun start(activity: Activity, isOnboarding: Boolean = true) {
            val intent = Intent(activity, OnboardingPairingActivity::class.java).apply {
                putExtra("isOnboardingBooleanKey", isOnboarding)
            }
            activity.startActivity(intent)
        }
    }

}
