/*
 * Lets page JavaScript trigger a GetStartedUpdateTask on the activity.
 */
package app.getstarted

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity

class JsBridge(
    private val activity: GetStartedActivity
) {
    @JavascriptInterface
    fun acceptText() {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the main looper before it touches the activity.
        Handler(Looper.getMainLooper()).post(GetStartedUpdateTask(activity, 1))
    }

    @JavascriptInterface
    fun cancelText() {
        Handler(Looper.getMainLooper()).post(GetStartedUpdateTask(activity, 0))
    }
}
