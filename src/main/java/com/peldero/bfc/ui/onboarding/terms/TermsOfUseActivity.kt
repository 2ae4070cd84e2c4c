/*
 * Shows the terms-of-use screen and then routes the user onward or submits the update, depending
 * on the is_update extra and the selected region. A WebView gets a TermsWebViewClient, JavaScript
 * and a TermsJsBridge. The back action first hides the WebView and only leaves the screen when the
 * WebView is already gone. The same extra switches the title, subtitle and back button for the
 * update flow. setupViewModel assigns viewModel, and the click handlers and onResume read it, so
 * it must have run before them.
 */
package com.peldero.bfc.ui.onboarding.terms

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.isVisible
import analytics2.AnalyticsEvent
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as Just
import app.base2.BaseActivity
import callbacks.ReadTermsCallback
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity
import com.peldero.bfc.ui.onboarding.consent.HealthConsentActivityInfo
import com.kaz.braunthermometer.R
import app.getstarted.ConsentViewModel
import app.di.AppComponent3
import app.di.AppComponentHolder
import io.reactivex.rxjava3.internal.functions.Functions
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.LongUtils as RxSchedulers
import app.onboarding.terms.TermsJsBridge
import app.onboarding.terms.TermsOfUseModel as TermsRepository
import app.onboarding.terms.TermsWebViewClient

class TermsOfUseActivity: BaseActivity<ConsentViewModel>() {
    /**
     * Global name under which page scripts reach the TermsJsBridge instance added in onCreate.
     */
    private val bridgeName = "ok"
    override lateinit var viewModel: ConsentViewModel

    override fun setupViewModel() {
        // The cast throws if App.appComponent is not an AppComponent3.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        viewModel = appComponent.newBackupService()
    }
    override fun getAnchorView(): View  = findViewById(R.id.header)
    /**
     * A missing extra reads as false, so an Intent not built by start() is treated as first-time
     * onboarding, while start() itself defaults isUpdate to true.
     */
    private fun isUpdateFlow() = intent.getBooleanExtra(PARAM_IS_UPDATE, false)
    override fun onBackPressed() {
        // The first back press hides a visible WebView, and a second one falls through to the
        // normal back handling.
        if(findViewById<WebView>(R.id.webView).isVisible) findViewById<WebView>(R.id.webView).setGone()
        else super.onBackPressed()
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)
        findViewById<WebView>(R.id.webView).apply {
            webViewClient = TermsWebViewClient(this@TermsOfUseActivity)
            // JavaScript is switched on so that page scripts can call the bridge added on the next
            // line.
            settings.javaScriptEnabled = true
            addJavascriptInterface(TermsJsBridge(this@TermsOfUseActivity), bridgeName)
        }

        findViewById<TextView>(R.id.readTermsButton1).setOnSafeClickListener {
            val repository = viewModel.repository as TermsRepository
            // Wraps ReadTermsCallback(repository) in a SingleCreate and passes it through
            // applySchedulers, then subscribes a ReadTermsCallback bound to this activity, with
            // errors going to Functions.ON_ERROR_MISSING.
            RxSchedulers.applySchedulers(Just(ReadTermsCallback(repository)))
                .subscribe(ReadTermsCallback(this), Functions.ON_ERROR_MISSING)
        }
        // Read once in onCreate, so a later region change is not seen by the continue handler. It
        // falls back to "us" when the holder, the service or the returned region is null.
        val region : String = AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion() ?: "us"


        Log.d("test", "region : " + AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion())
        findViewById<TextView>(R.id.continueButton).setOnSafeClickListener {
            showProgress()
            // If the region is "de" and this is not an update, HealthConsentActivityInfo opens; if
            // it is "us", NewAccountActivity opens; in an update, neither opens and the answers
            // are submitted.
            if(isUpdateFlow())
                viewModel.submitAnswers()
            else {
                if (region != "us") {
                    HealthConsentActivityInfo.start(this)
                } else {
                    NewAccountActivity.start(this)
                }
            }
            // Runs in all three branches, straight after the call above returns.
            finish()
        }

        if (isUpdateFlow()) {
            findViewById<TextView>(R.id.termsUpdatedSubtitle).setVisible()
            findViewById<TextView>(R.id.termsTitle).text = getString(R.string.terms_updated_title)
        }

        findViewById<ImageButton>(R.id.backButton).apply {
            // Hidden in the update flow, though the system back still goes through onBackPressed.
            visibility = if (isUpdateFlow()) View.GONE else View.VISIBLE
        }
        findViewById<ImageButton>(R.id.backButton).setOnSafeClickListener {
            onBackPressed()
        }

    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to this screen logs the event again.
        viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_TERMS)
    }

    companion object {
        const val PARAM_IS_UPDATE = "is_update"

        /**
         * isUpdate defaults to true, so onboarding callers must pass false to get the region
         * routing.
         */
        fun start(activity: Activity, isSessionValid: Boolean = false, isUpdate: Boolean = true) {
            val intent = Intent(activity, TermsOfUseActivity::class.java).apply {
                putExtra(BaseActivity.PARAM_IS_SESSION_VALID, isSessionValid)
                putExtra(PARAM_IS_UPDATE, isUpdate)
            }
            activity.startActivity(intent)
        }
    }
}
