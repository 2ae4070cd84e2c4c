package app.ui.privacy

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity

// These functions are called from within the HTML.
class PrivacyJsBridge(private val activity: PrivacyPolicyActivity) {

    @JavascriptInterface
    fun acceptText() {
        // JS calls can run on any thread and not just the UI thread. Move the updates to the UI thread.
        val mainHandler = Handler(Looper.getMainLooper())
        // The accept and cancel paths differ only in the number passed to PrivacyPolicyRunnable.
        mainHandler.post(PrivacyPolicyRunnable(activity, 1))
    }

    @JavascriptInterface
    fun cancelText() {
        // JS calls can run on any thread and not just the UI thread. Move the updates to the UI thread.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(PrivacyPolicyRunnable(activity, 0))
    }

}
