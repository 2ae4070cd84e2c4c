/*
 * Runs the get-started screen: a JavaScript-enabled WebView exposing a JsBridge, a policy load
 * whose content reaches GetStartedConsumer index 0, and a read-terms checkbox. Tapping the
 * checkbox unchecks it, sets termsOpened, retitles the toolbar and runs a Single built on
 * ReadTermsCallback over the terms model, delivering to GetStartedConsumer index 1. setupViewModel
 * supplies two view models: viewModel for the policy and analytics, and viewModel1, whose
 * repository serves as the terms model. Back first hides a visible WebView and restores the title
 * before leaving the screen.
 */
package com.peldero.bfc.ui.onboarding.getstarted

import analytics2.AnalyticsEvent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.base2.BaseActivity
import callbacks.ReadTermsCallback as CallbackDispatcher
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import handlers.ErrorConsumers
import app.getstarted.GetStartedCallback as GetStartedConsumer
import app.getstarted.GetStartedModel
import app.getstarted.ConsentViewModel as GetStartedViewModel
import app.getstarted.GetStartedWebViewClient
import app.getstarted.JsBridge
import app.di.AppComponent3
import app.util.applySchedulers as endTime
import app.onboarding.terms.TermsOfUseModel
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener

class GetStartedActivity : BaseActivity<GetStartedViewModel>() {
    override lateinit var viewModel: GetStartedViewModel
    /**
     * Only its repository is read here, and it must be a TermsOfUseModel or the checkbox handler
     * throws ClassCastException.
     */
    lateinit var viewModel1: GetStartedViewModel

    @JvmField
    var isPageLoaded = false

    @JvmField
    var termsOpened = false
    @JvmField
    var isLegalPageOpen = false

    @JvmField
    var hasPendingNavigation = false

    /**
     * Page scripts reach the bridge as window.ok.
     */
    val javascriptInterfaceName = "ok"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_started)

        findViewById<WebView>(R.id.webView).apply {
            webViewClient = GetStartedWebViewClient(this@GetStartedActivity)
            // JavaScript must be on for page scripts to call the bridge added next.
            settings.javaScriptEnabled = true
            addJavascriptInterface(JsBridge(this@GetStartedActivity), javascriptInterfaceName)
        }

        viewModel.loadPolicy()

        val subj = viewModel.policyContent
        subj.subscribe(GetStartedConsumer(this, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)

        findViewById<CheckBox>(R.id.readTermsButton).setOnSafeClickListener {
            // The click has already toggled the box; unchecking it here keeps it clear while the
            // terms are shown.
            findViewById<CheckBox>(R.id.readTermsButton).isChecked = false
            termsOpened = true
            findViewById<TextView>(R.id.toolbarTitle).setText(R.string.more_item_terms_and_conditions)
            // SingleCreate is the class behind Single.create, so the callback receives the
            // emitter; results pass through applySchedulers to consumer index 1 and errors to
            // ErrorConsumers.ON_ERROR.
            io.reactivex.rxjava3.internal.operators.single.SingleCreate(CallbackDispatcher(viewModel1.repository as TermsOfUseModel))
                .endTime()
                .subscribe(GetStartedConsumer(this@GetStartedActivity, 1), ErrorConsumers.ON_ERROR)
        }

        // Decided once, from the flags' values when this line runs; both default to false, and
        // later changes to them don't update the button through this line.
        findViewById<ImageButton>(R.id.backButton).visibility =
            if (!isLegalPageOpen && !hasPendingNavigation) View.VISIBLE else View.GONE

        findViewById<ImageButton>(R.id.backButton).setOnSafeClickListener {
            // Goes through the override below, so the header button also closes an open WebView
            // first.
            onBackPressed()
        }
    }

    override fun setupViewModel() {
        val app = App.appComponent as AppComponent3

        bleSyncService = app.bleSyncServiceProvider.get()
        fluMapService = app.fluMapServiceProvider.get()
        navigationManager = app.feverCareCallbacksProvider.get()
        networkService = app.networkProvider.get()
        pendingMeasurementHandlingService = app.stepNotifierProvider.get()
        awsConfigService = app.deviceRepositoryProvider.get()

        // Inside with(app), the unqualified provider names resolve on the component.
        with(app) {
            viewModel = GetStartedViewModel(
                GetStartedModel(
                    onboardingServiceProvider.get(),
                    policyServiceProvider.get()
                ),
                app.newTaskRunner(),
                app.newNetworkClient()
            )

            viewModel1 = app.newBackupService()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen tracks the event again.
        viewModel.track(AnalyticsEvent.USER_ACCOUNT_CREATION_PRIVACY)
    }

    /**
     * A visible WebView is hidden and the get-started title restored; only when it is already
     * hidden does back leave the screen.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.toolbarTitle).setText(R.string.get_started)

            findViewById<WebView>(R.id.webView).setGone()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun getAnchorView() = findViewById<RelativeLayout>(R.id.header)

    /** The view with this id, for the screen's Java callbacks. */
    fun findCachedView(resId: Int): View? = findViewById(resId)

    /** The type under which the compiled Java callers hold the companion. */
    abstract class GetStartedActivityCompanion

    /**
     * The companion extends the nested abstract class, so it can be passed wherever a
     * GetStartedActivityCompanion is expected.
     */
    companion object : GetStartedActivityCompanion()
}
