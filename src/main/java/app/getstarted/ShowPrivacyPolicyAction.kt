/*
 * Click handler that switches the get-started screen to the privacy policy: it marks the page as
 * loaded, clears the read-policy checkbox, retitles the toolbar and loads the URL into the
 * now-visible WebView.
 */
package app.getstarted

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import app.ui.pickers.setVisible
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity
import com.kaz.braunthermometer.R

class ShowPrivacyPolicyAction(
    private val activity: GetStartedActivity,
    private val url: String
) : (View) -> Unit {

    override fun invoke(p0: View) {
        activity.isPageLoaded = true
        // Unticked every time the policy is opened, so an earlier tick does not carry over.
        if (activity.findViewById<CheckBox>(R.id.readPolicyButton).isChecked) {
            activity.findViewById<CheckBox>(R.id.readPolicyButton).isChecked = false
        }
        activity.findViewById<TextView>(R.id.toolbarTitle).setText(R.string.privacy_policy)
        activity.findViewById<WebView>(R.id.webView).setVisible()
        activity.findViewById<WebView>(R.id.webView).loadUrl(url)
    }
}
