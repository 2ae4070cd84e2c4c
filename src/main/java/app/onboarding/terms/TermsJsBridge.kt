/*
 * Lets page JavaScript report a terms decision. Each method posts a TermsResultRunnable to the
 * main looper, passing 1 to accept and 0 to cancel.
 */
package app.onboarding.terms

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity

class TermsJsBridge(val activity: TermsOfUseActivity) {
    @JavascriptInterface
    fun acceptText() {
        Handler(Looper.getMainLooper()).post(TermsResultRunnable(activity, 1))
    }

    @JavascriptInterface
    fun cancelText() {
        Handler(Looper.getMainLooper()).post(TermsResultRunnable(activity, 0))
    }
}
