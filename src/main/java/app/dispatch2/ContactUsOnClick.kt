/*
 * Click handler that opens the activity's support screen, passing the contact-us section string as
 * the subject.
 */
package app.dispatch2

import android.view.View
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity
import com.kaz.braunthermometer.R

internal class ContactUsOnClick(
    private val activity: FirmwareUpdateActivity
) : (View) -> Unit {

    override fun invoke(v: View) {
        val subject = activity.getString(R.string.helpshiftContactUsSection)
        activity.openHelpshiftSupport(subject, true)
    }
}
