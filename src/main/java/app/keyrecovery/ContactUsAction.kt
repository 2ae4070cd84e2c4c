/*
 * On click, opens the activity's support view at the contact-us section, which is named by a
 * string resource.
 */
package app.keyrecovery

import android.view.View
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R

class ContactUsAction(private val activity: PairingActivity) : Function1<View, Unit> {

    override fun invoke(it: View) {
        activity.openHelpshiftSupport(activity.getString(R.string.helpshiftContactUsSection), true)
    }
}
