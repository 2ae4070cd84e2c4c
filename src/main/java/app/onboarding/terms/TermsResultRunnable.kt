package app.onboarding.terms

import android.webkit.WebView
import android.widget.TextView
import app.ui.pickers.setGone
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity

/**
 * The terms page's answer, run on the main thread: both kinds close the web view; kind 1 (the
 * terms accepted) then goes on as the continue button does.
 */
class TermsResultRunnable(private val activity: TermsOfUseActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.findViewById<WebView>(R.id.webView).setGone()
        if (kind == 1) activity.findViewById<TextView>(R.id.continueButton).performClick()
    }
}
