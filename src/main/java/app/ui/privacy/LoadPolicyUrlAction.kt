/*
 * Click action that calls setVisible on the privacy activity's web view, then loads the URL fixed
 * at construction into it; the clicked view is ignored, and the URL is also printed to standard
 * output.
 */
package app.ui.privacy

import android.view.View
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity
import app.ui.pickers.setVisible
import kotlinx.android.synthetic.main.activity_privacy_policy.*

class LoadPolicyUrlAction(
    private val activity: PrivacyPolicyActivity,
    private val url: String
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.webView.setVisible()

        // Fetch policy
        activity.webView.loadUrl(url)
        println("UURRLL : $url")
    }

}
