/*
 * Holds up pairing until the network is available. Callers start it through launch with a request
 * code. finishIfConnected ends it with RESULT_OK when the presenter's networkService is satisfied,
 * and the close button ends it with RESULT_CANCELED. setupViewModel builds a NetworkCheckPresenter
 * over the app's network provider, and every handler here casts the view model's target back to
 * that presenter. The remaining buttons open the system Wi-Fi settings or detach and re-attach the
 * presenter to check again.
 */
package com.peldero.bfc.ui.connectivity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.di.AppComponent3
import app.connectivity.ui.NetworkCheckPresenter
import app.ui.pickers.setOnSafeClickListener
import app.ui.tracking.ScreenTrackAction
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class NetworkCheckActivity : BaseActivity<BaseViewModel>() {
    companion object {
        const val REQUEST_CODE = 932
        const val INPUT_EXTRA = "DeviceNameParam"
        /**
         * Uses startActivityForResult with REQUEST_CODE so the caller's onActivityResult can tell
         * this result apart; the device name travels under INPUT_EXTRA.
         */
        fun launch(activity: Activity, deviceName : String) {
            val intent = Intent(activity, NetworkCheckActivity::class.java)
            intent.putExtra(NetworkCheckActivity.Companion.INPUT_EXTRA, deviceName)
            activity.startActivityForResult(intent, NetworkCheckActivity.REQUEST_CODE)
        }
    }

    override fun getAnchorView(): View? =
        findViewById<RelativeLayout>(R.id.header)
    override lateinit var viewModel: ScreenTrackAction

    /**
     * Does nothing when the network is not satisfied, so the screen stays open for the user to
     * act.
     */
    fun finishIfConnected() {
        if ((viewModel.target as NetworkCheckPresenter).networkService.isSatisfied()) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The try-again step under RetryClickListener's names: the presenter detaches and attaches
     * again, so it checks the network anew (as tryAgainButton does).
     */
    val navigationHelper: NetworkCheckActivity get() = this
    fun retry() {
        (viewModel.target as NetworkCheckPresenter).onDetachView()
        (viewModel.target as NetworkCheckPresenter).onAttachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before the layout is set, so an already available network ends the screen at
        // once; finish() does not return from onCreate, so the layout and listeners below are
        // still set up.
        finishIfConnected()
        setContentView(R.layout.activity_network_check)

        findViewById<TextView>(R.id.viewTitle).text = getString(R.string.pairing_title)
        findViewById<ImageView>(R.id.closeButton).setOnSafeClickListener {
            // RESULT_CANCELED tells the caller not to go on with pairing.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        findViewById<TextView>(R.id.openSettingsButton).setOnSafeClickListener {
            // Opens the system Wi-Fi settings for a result under the base class's request code.
            startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), BaseActivity.REQUEST_CODE_WIFI_DIALOG)
        }
        findViewById<TextView>(R.id.tryAgainButton).setOnSafeClickListener {
            (viewModel.target as NetworkCheckPresenter)?.onDetachView()
            (viewModel.target as NetworkCheckPresenter)?.onAttachView(this)
        }

    }



    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        with(appComponent) {
            bleSyncService = bleSyncServiceProvider.get()
            fluMapService = fluMapServiceProvider.get()
            navigationManager = feverCareCallbacksProvider.get()
            networkService = networkProvider.get()
            pendingMeasurementHandlingService = stepNotifierProvider.get()
            awsConfigService = deviceRepositoryProvider.get()
            // The presenter gets the provider's network service, which finishIfConnected queries
            // through the cast target.
            viewModel = ScreenTrackAction(NetworkCheckPresenter(appComponent.networkProvider.get()), appComponent.newNetworkClient())
        }
    }
}
