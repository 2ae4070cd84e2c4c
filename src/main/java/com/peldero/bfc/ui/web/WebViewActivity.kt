/*
 * Shows a web page in a screen with a toolbar. Callers start it through launch, which packs the
 * URL and an optional title into the intent extras. onCreate reads them back to load the page and
 * set the toolbar text.
 */
package com.peldero.bfc.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R
import appbase.BaseActivity

class WebViewActivity : BaseActivity() {

    companion object {
        private const val URL_PARAM = "URL_PARAM"
        private const val TITLE_PARAM = "TITLE_PARAM"

        /**
         * The title may be null and is still put in the intent. In that case onCreate skips it,
         * and the toolbar keeps its layout text.
         */
        fun launch(context: Context, url: String, title: String?) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(URL_PARAM, url)
            intent.putExtra(TITLE_PARAM, title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        Log.d("test", "URL : $URL_PARAM")
        // If there is no URL extra, the WebView is never asked to load anything and stays blank.
        intent?.getStringExtra(URL_PARAM)?.let { url ->
            Log.d("test", "URL : $url")
            findViewById<WebView>(R.id.webView).loadUrl(url)
        }

        intent?.getStringExtra(TITLE_PARAM)?.let { title ->
            findViewById<TextView>(R.id.toolbarTitle).text = title
        }

        // Back is routed through the back-press dispatcher instead of finishing this activity directly.
        findViewById<ImageButton>(R.id.backButton).setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }
}
