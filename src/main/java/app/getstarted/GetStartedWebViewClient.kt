/*
 * Keeps ordinary links inside the WebView but hands mailto links to another app through an
 * ACTION_VIEW intent.
 */
package app.getstarted

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity

class GetStartedWebViewClient(
    private val activity: GetStartedActivity
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true stops the WebView from loading the mailto URL itself; false lets any
        // other URL load as usual.
        if (url!!.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
            return true
        }
        return false
    }
}
