/*
 * Opens an email app with the draft doctor's address filled in, or shows a toast when no app can
 * handle the request.
 */
package app.doctor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.peldero.bfc.extensions.showToastOnMainThread
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.kaz.braunthermometer.R

class EmailDoctorClickAction constructor(
    private val activity: CreateDoctorActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // Using ACTION_SENDTO with a bare mailto: URI limits the matching apps to email
                // clients.
                data = Uri.parse("mailto:")
                // EXTRA_EMAIL expects a string array, so the single address is wrapped in one.
                putExtra(Intent.EXTRA_EMAIL, arrayOf((activity.viewModel.draft as DoctorData).email))
            }
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email_doctor)))
        } catch (e: ActivityNotFoundException) {
            activity.showToastOnMainThread(R.string.no_app_found)
        }
    }

}
