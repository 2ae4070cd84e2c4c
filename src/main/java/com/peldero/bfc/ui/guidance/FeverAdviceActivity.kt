/*
 * Shows one of four fever-advice pages in a WebView, chosen by the AdviceType that launch puts in
 * the intent. setupViewModel fills the base activity's service fields from the app component and
 * builds a ScreenTrackAction view model. onCreate reads the selected region and builds US or
 * other-region treatment and medicine texts. It then picks the page text for the type, wraps it in
 * a padded HTML document and loads it. Last, it reports the AnalyticsValue for that type. The
 * TYPE_PARAM and LOCALE keys at the end connect launch to onCreate.
 */
package com.peldero.bfc.ui.guidance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.View
import tracking.AnalyticsValue
import app.base2.BaseActivity
import app.core.state.RegionAvailability
import app.device3.DimensionUtils
import app.di.AppComponent3
import app.di.AppComponentHolder
import app.ui.pickers.setOnSafeClickListener
import app.ui.tracking.ScreenTrackAction
import app.ui.tracking.shouldShowConsent
import app.ui.tracking.trackAction
import app.util.AppUtils
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.activity_fever_advice.*

class FeverAdviceActivity : BaseActivity<ScreenTrackAction>() {

    // Assigned in setupViewModel and read in onCreate for the consent check and trackAction; being
    // lateinit, any read before that assignment throws.
    override lateinit var viewModel: ScreenTrackAction

    // Sent as a Serializable intent extra, so launch and onCreate must share these constants; each
    // one maps to one page text and one AnalyticsValue in onCreate's two when blocks.
    enum class AdviceType {
        WhatToExpect, WhatYouShouldKnow, TreatmentForAllFevers, FeverMedicine
    }

    // The cast throws ClassCastException if App.appComponent is not an AppComponent3; the view
    // model wraps a RegionAvailability built from the analytics logger and region service, plus a
    // fresh network client.
    override fun setupViewModel() {
        (App.appComponent as AppComponent3).let {
            bleSyncService = it.bleSyncServiceProvider.get()
            fluMapService = it.fluMapServiceProvider.get()
            navigationManager = it.feverCareCallbacksProvider.get()
            networkService = it.networkProvider.get()
            pendingMeasurementHandlingService = it.stepNotifierProvider.get()
            awsConfigService= it.deviceRepositoryProvider.get()
            var t = it.regionSelectionServiceProvider.get()
            var analyticsManager = it.analyticsEventLoggerProvider.get()
            this.viewModel = (ScreenTrackAction(RegionAvailability(analyticsManager, t, 1),it.newNetworkClient()))
        }
    }

    override fun getAnchorView(): View = header
    companion object {
        /***
         * static launch function
         */
        fun launch(context: Context, type: AdviceType,locale:String) {
            // The type goes under TYPE_PARAM and the locale under LOCALE; onCreate only prints the
            // locale, so it does not change the page.
            val intent = Intent(context, FeverAdviceActivity::class.java)
            intent.putExtra(TYPE_PARAM, type)
            intent.putExtra(LOCALE,locale)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fever_advice)

        toolbarBackButton.setOnSafeClickListener {
            finish()
        }
        println("LOCALE " + intent.getStringExtra(LOCALE))
        // Falls back to "us" when the holder, the service or its result is null, so an unknown
        // region gets the US texts.
        val region = AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion() ?: "us"
        var regionString = AppComponentHolder.instance?.regionSelectionService?.getSelectedRegion()
        Log.d("test","region : "+regionString ?: "us")
        val temp = intent.getStringExtra(LOCALE)?.take(2)
        println(temp)
        tvCopyright.visibility = View.VISIBLE
        println("viewModel.shouldShowConsent" +viewModel.shouldShowConsent())
        // US texts for the "us" region, EU texts for every other region
        var regionalizedContent_treatment : SpannableString?
        var regionalizedContent_medicine : SpannableString?
        if(region =="us") {
            // Both regional texts are built for every type, though only TreatmentForAllFevers and
            // FeverMedicine show them; the US medicine text passes R.string.empty where other
            // regions pass the pharmacist string.
            regionalizedContent_treatment = AppUtils.formatHighlighted(this, R.string.fever_guidance_advice_html_content_treatment, R.string.fever_guidance_advice_html_content_treatment_us)
            regionalizedContent_medicine = AppUtils.formatHighlighted(
                this,
                R.string.fever_guidance_advice_html_content_medicine,
                R.string.fever_guidance_advice_html_content_medicine_us,
                R.string.empty,
                R.string.fever_guidance_advice_html_content_medicine_acetaminophen
            )
        }else{
            regionalizedContent_treatment = AppUtils.formatHighlighted(this, R.string.fever_guidance_advice_html_content_treatment, R.string.fever_guidance_advice_html_content_treatment_eu)
            regionalizedContent_medicine = AppUtils.formatHighlighted(
                this,
                R.string.fever_guidance_advice_html_content_medicine,
                R.string.fever_guidance_advice_html_content_medicine_eu,
                R.string.fever_guidance_advice_html_content_medicine_pharmacist,
                R.string.fever_guidance_advice_html_content_medicine_paracetamol
            )
        }
        // A missing extra, or one that is not an AdviceType, falls back to WhatToExpect.
        val type = intent.getSerializableExtra(TYPE_PARAM) as? AdviceType ?: AdviceType.WhatToExpect

        // Only the last two types depend on region; the first two always read one fixed string
        // resource each.
        val content = when (type) {
            AdviceType.WhatToExpect -> getString(R.string.fever_guidance_advice_html_content_knowledge)

            AdviceType.WhatYouShouldKnow -> getString(R.string.fever_guidance_advice_html_content_expectations)

            AdviceType.TreatmentForAllFevers -> regionalizedContent_treatment

            AdviceType.FeverMedicine -> regionalizedContent_medicine

        }
        // The returned pixel count goes straight into the CSS, e.g. a result of 30 gives
        // "padding-left: 30px;".
        val padding = DimensionUtils.dpToPx(10)

        val contentStyle = "<style>div {" +
            "padding-left: ${padding}px;" +
            "padding-right: ${padding}px;" +
            "}</style>"

        // Zeroing the body's margin and padding leaves the div's padding as the only side inset;
        // the $content template inserts content's toString().
        val text = "<!DOCTYPE html><head><meta charset=\"UTF-8\"/></head>"+contentStyle+"<body style=\"margin: 0; padding: 0\"><div>$content</div></body></html>"
        // With a null base URL the WebView uses about:blank as the page origin.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null)

        // Runs once per onCreate, after the page is loaded, so an activity that is recreated
        // reports the view again.
        val analyticsValue = when (type) {
            AdviceType.WhatToExpect -> AnalyticsValue.WHAT_TO_EXPECT

            AdviceType.WhatYouShouldKnow -> AnalyticsValue.WHAT_YOU_SHOULD_KNOW

            AdviceType.TreatmentForAllFevers -> AnalyticsValue.TREATMENT_FOR_ALL_FEVERS

            AdviceType.FeverMedicine -> AnalyticsValue.FEVER_MEDICINE
        }
        viewModel.trackAction(analyticsValue)
    }
}

/**
 * Intent extra keys shared by launch and onCreate; internal, so any file in the module can use
 * them.
 */
internal const val TYPE_PARAM = "TYPE_PARAM"
internal const val LOCALE = "LOCALE"
