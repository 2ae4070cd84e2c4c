/*
 * Callable action that forwards to the splash view model's onContinue.
 */
package app.splash

import com.peldero.bfc.ui.splash.SplashActivity

class ShowMainAction(private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.onContinue()
    }
}
