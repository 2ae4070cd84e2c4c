/*
 * Shows one fever guidance info page in a WebView. setupViewModel fills the base activity's
 * services from the app component and takes a DefaultViewModel from it. onCreate wires the back
 * button, builds the text from two string resources, wraps it in a padded HTML document and loads
 * it. Unlike the advice screen, the page does not depend on region or on any intent extra, and
 * nothing is tracked.
 */
package com.peldero.bfc.ui.guidance

import android.os.Bundle
import android.view.View
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.device3.DimensionUtils
import app.di.AppComponent3
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.activity_fever_guidance_info.*

class FeverGuidanceInfoActivity : BaseActivity<BaseViewModel>(){

    override lateinit var viewModel: DefaultViewModel

    // The cast throws ClassCastException if App.appComponent is not an AppComponent3.
    override fun setupViewModel() {
        (App.appComponent as AppComponent3).let {
            bleSyncService = it.bleSyncServiceProvider.get()
            fluMapService = it.fluMapServiceProvider.get()
            navigationManager = it.feverCareCallbacksProvider.get()
            networkService = it.networkProvider.get()
            pendingMeasurementHandlingService = it.stepNotifierProvider.get()
            awsConfigService= it.deviceRepositoryProvider.get()

            // The base reads this field, so it must be assigned before anything calls it;
            // reading the lateinit earlier throws.
            this.viewModel = (it.newTaskComponent())
        }
    }

    override fun getAnchorView(): View = header
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fever_guidance_info)

        toolbarBackButton.setOnSafeClickListener {
            finish()
        }
        // The "locale" extra is only printed; when it is absent, both prints show null and the
        // page is unchanged.
        val locale = intent.getStringExtra("locale")
        println("LOCALE"+locale)
        println(locale?.take(2))
        // The same two resources are used whatever the region or locale.
        val content = AppUtils.formatHighlighted(
            this,
            R.string.fever_guidance_info_html_content,
            R.string.fever_guidance_info_html_content_eu
        )
        val padding = DimensionUtils.dpToPx(10)

        // Side padding matches the advice screen; this page also adds a 2 dp top and a 10 dp
        // bottom inset.
        val contentStyle = "<style>div {" +
            "padding-left: ${padding}px;" +
            "padding-right: ${padding}px;" +
            "padding-top: ${DimensionUtils.dpToPx(2)}px;" +
            "padding-bottom: ${padding}px;" +
            "}</style>"

        val text = "<!DOCTYPE html><head><meta charset=\"UTF-8\"/></head>"+contentStyle+"<body style=\"margin: 0; padding: 0\"><div>$content</div></body></html>"
        // The null base URL makes the WebView treat the page as about:blank.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null)
    }
}
