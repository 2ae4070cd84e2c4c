package app.splash

import com.peldero.bfc.ui.splash.SplashActivity

/** The retry button of the settings-loading error: the splash starts over. */
class RetryAction(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        activity.recreate()
    }
}
