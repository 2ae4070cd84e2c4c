/*
 * Keeps ordinary links inside the terms WebView. Mailto links go instead to an external
 * ACTION_VIEW activity started from the terms activity.
 */
package app.onboarding.terms

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity

class TermsWebViewClient(val activity: TermsOfUseActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url!!.startsWith("mailto:")) {
            val mailIntent = Intent(Intent.ACTION_VIEW)
            mailIntent.data = Uri.parse(url)
            this.activity.startActivity(mailIntent)
            // Returning true stops the WebView from loading the mailto URL itself. Returning false
            // lets other URLs load normally.
            return true
        }
        return false
    }
}
