/*
 * Shows a fixed export-my-data notice by wrapping a localized HTML string resource in a small
 * UTF-8 page with a padded div, then loading it into a WebView. setupViewModel injects the view
 * model, which this screen does not otherwise use.
 */
package com.peldero.bfc.ui.tabbar.moretab

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import app.base2.BaseActivity
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R
import javax.inject.Inject
import app.device3.DimensionUtils
import app.ui.pickers.setOnSafeClickListener as setSafeOnClickListener

class ExportMyDataActivity : BaseActivity<BaseViewModel>() {

    @Inject
    override lateinit var viewModel: DefaultViewModel

    override fun getAnchorView(): View? =
        findViewById(R.id.header)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_export_my_data)

        findViewById<ImageButton>(R.id.toolbarBackButton).setSafeOnClickListener {
            finish()
        }

        // The 10 dp padding on each side is turned into pixels before it goes into the CSS, so the
        // inset follows screen density. The body has zero margin and padding, so only this inset
        // applies.
        val htmlData = ("<!DOCTYPE html><head><meta charset=\"UTF-8\"/></head><style>div {"
            + "padding-left: " + DimensionUtils.dpToPx(10) + "px;padding-right: " + DimensionUtils.dpToPx(10) + "px;"
            + "padding-top: " + DimensionUtils.dpToPx(10) + "px;padding-bottom: " + DimensionUtils.dpToPx(10) + "px;"
            + "}</style><body style=\"margin: 0; padding: 0\">" + "<div>" + getString(R.string.export_my_data_html_content) + "</div>"
            + "</body></html>")
        // The base URL is null, so the page has no origin for resolving relative links; it shows
        // only what htmlData contains.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }
}
