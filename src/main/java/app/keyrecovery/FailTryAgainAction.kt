/*
 * On click, clicks the activity's fail try-again button, returning whether that button had a click
 * listener to run.
 */
package app.keyrecovery

import android.view.View
import android.widget.TextView
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R

class FailTryAgainAction(private val activity: PairingActivity) : Function1<View, Boolean> {
    override fun invoke(it: View): Boolean =
        activity.findViewById<TextView>(R.id.failTryAgainButton).performClick()
}
