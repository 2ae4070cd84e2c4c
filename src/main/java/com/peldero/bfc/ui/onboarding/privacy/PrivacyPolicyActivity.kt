/*
 * Shows the privacy policy, either as a normal page or, when launched with is_update set, as an
 * updated-policy notice without a back button. onCreate sets up the WebView with a
 * MailtoWebViewClient, JavaScript and a PrivacyJsBridge, then asks the view model to load the
 * policy and sends policyContent to a CallbackDispatcher. setupViewModel builds ConsentViewModel
 * from a PrivacyPolicyModel and AppComponent3 services. Each onResume records a privacy analytics
 * event.
 */
package com.peldero.bfc.ui.onboarding.privacy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import analytics2.AnalyticsEvent
import app.base2.BaseActivity
import app.callback.CallbackDispatcher
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import app.getstarted.ConsentViewModel
import app.di.AppComponent3
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.ui.privacy.MailtoWebViewClient
import app.ui.privacy.PrivacyJsBridge
import app.ui.privacy.PrivacyPolicyModel

class PrivacyPolicyActivity : BaseActivity<ConsentViewModel>() {

    public override fun getAnchorView(): View =
        findViewById<RelativeLayout>(R.id.header)
    override lateinit var viewModel: ConsentViewModel

    /**
     * Read from the launch intent on each access; it is false when the extra is absent, but start
     * writes true unless told otherwise.
     */
    val isUpdate: Boolean
        get() = intent.getBooleanExtra("is_update", false)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_privacy_policy)

        findViewById<WebView>(R.id.webView).webViewClient = MailtoWebViewClient(this)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true

        // addJavascriptInterface exposes the bridge to page scripts as a global object named by
        // this string, so the page must call it under that name.
        val jsInterfaceName = "ok"

        findViewById<WebView>(R.id.webView).addJavascriptInterface(
            PrivacyJsBridge(this), jsInterfaceName)


            viewModel.loadPolicy()


        // Policy content emitted by the view model is delivered to a CallbackDispatcher bound to
        // this activity.
        viewModel.policyContent.subscribe(CallbackDispatcher(this))

        if (isUpdate) {
            findViewById<TextView>(R.id.policyUpdatedSubtitle).setVisible()
            findViewById<TextView>(R.id.policyTitle).text = getString(R.string.privacy_policy_updated_title)
        }

        findViewById<ImageButton>(R.id.backButton).run {
            // In update mode the back button is hidden, so the user cannot leave through it.
            visibility = if (isUpdate) View.GONE else View.VISIBLE
            setOnSafeClickListener {
                onBackPressed()
            }
        }


    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webView)
        // While the WebView is visible, a back press only hides it; a later press, once it is
        // gone, takes the normal back path.
        if (webView.visibility == View.VISIBLE) {
            findViewById<WebView>(R.id.webView).setGone()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun setupViewModel() {
        val appComponent = (App.appComponent as AppComponent3)

        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        // Combines the onboarding and policy services into the model that ConsentViewModel works
        // on.
        val model = PrivacyPolicyModel(
            appComponent.onboardingServiceProvider.get(),
            appComponent.policyServiceProvider.get()
        )

        viewModel = ConsentViewModel(
            model,
            appComponent.newTaskRunner(),
            appComponent.newNetworkClient()
        )


    }

    companion object {
        /**
         * With the defaults, a bare start(activity) opens the update variant with
         * isSessionValidParam set to false.
         */
        fun start(activity: Activity, isSessionValid: Boolean = false, isUpdate: Boolean = true) {
            val intent = Intent(activity, PrivacyPolicyActivity::class.java).apply {
                putExtra("isSessionValidParam", isSessionValid)
                putExtra("is_update", isUpdate)
            }
            activity.startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen records the event again.
        viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_PRIVACY)
    }

}
