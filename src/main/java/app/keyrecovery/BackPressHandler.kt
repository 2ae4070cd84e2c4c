/*
 * Turns a click on any view into the pairing activity's back press.
 */
package app.keyrecovery

import android.view.View
import com.peldero.bfc.ui.ble.pairing.PairingActivity

class BackPressHandler(private val activity: PairingActivity) : Function1<View, Unit> {
    override fun invoke(it: View) = activity.onBackPressed()
}
