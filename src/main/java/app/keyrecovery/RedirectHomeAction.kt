/*
 * Click handler that leaves pairing for the main navigation screen, then finishes the pairing
 * activity.
 */
package app.keyrecovery

import android.content.Intent
import android.view.View
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.peldero.bfc.ui.mainnav.MainNavActivity
import com.kaz.braunthermometer.R

class RedirectHomeAction(private val activity: PairingActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        // When the intent asks for a home redirect, the current onboarding step is resolved
        // asynchronously and the main screen starts as a new task with the old one cleared.
        // Otherwise MainNavActivity.launch gets the device navigation id.
        if (activity.intent.getBooleanExtra("redirectHomeParamKey", false)) {
            activity.viewModel.services.onboardingService.resolveCurrentOnBoardingStepAsync()
            Intent(activity, MainNavActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(this)
            }
        } else MainNavActivity.launch(activity, R.id.navigationDevice, null)
        activity.finish()
    }
}
