package app.ui.privacy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity

// Override for web view to handle mailto ending it with external application.
class MailtoWebViewClient(private val activity: PrivacyPolicyActivity) : WebViewClient() {

    /**
     * Any URL containing "mailto:" anywhere is handed to an external app. Returning true stops the
     * WebView loading it itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        if(url.contains("mailto:")) {
            val sendEmail = Intent(Intent.ACTION_VIEW)
            sendEmail.data = Uri.parse(url)
            try {
                activity.startActivity(sendEmail)
            } catch (e: ActivityNotFoundException) {
                // No app is available to handle this link.
            }
            return true
        }
        // All other URLs keep loading inside the WebView.
        return false
    }

}
