/*
 * Close-button click handler that runs the pairing activity's back-press handling.
 */
package app.keyrecovery

import android.view.View
import com.peldero.bfc.ui.ble.pairing.PairingActivity

class CloseAction(private val activity: PairingActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        activity.onBackPressed()
    }
}
