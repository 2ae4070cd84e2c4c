/*
 * Opens a chooser of email apps addressed to the doctor given at construction, not the one passed
 * to invoke. A toast is shown when no app can handle the request.
 */
package app.profile.doctor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.timeline.event.Doctor
import app.util.AppUtils.viewHolderContext
import com.peldero.bfc.extensions.showToastOnMainThread
import com.kaz.braunthermometer.R

class EmailDoctorAction(private val context: DoctorViewHolder,
                        private val doctor: Doctor): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        with (Intent(Intent.ACTION_SENDTO)) {
            // A bare mailto: with no address limits the chooser to email apps, and the recipient
            // comes from EXTRA_EMAIL.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(doctor.doctor?.email))
            try {
                context.viewHolderContext.startActivity(Intent.createChooser(this,
                    context.viewHolderContext.getString(R.string.email_doctor)))
            } catch (e: ActivityNotFoundException) {
                context.viewHolderContext.showToastOnMainThread(R.string.no_app_found)
            }
        }
    }
}
