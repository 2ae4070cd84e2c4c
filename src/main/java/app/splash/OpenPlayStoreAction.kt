/*
 * Opens the store listing in the store app, after flagging the splash activity to refresh on
 * resume.
 */
package app.splash

import android.content.Intent
import android.net.Uri
import com.peldero.bfc.ui.splash.SplashActivity

class OpenPlayStoreAction(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        activity.shouldRefreshOnResume = true
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")
            // With the package set, a missing store app makes the launch throw, and the catch logs
            // it.
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        } catch (weStillAlive: Exception) {
            app.logging.Logger2.broadcaster.d(weStillAlive)
        }
    }
}
