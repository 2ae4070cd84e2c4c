/*
 * Opens a chooser of map apps that searches for the doctor's address through a geo: query.
 */
package app.profile.doctor

import android.content.Intent
import android.net.Uri
import app.timeline.event.Doctor
import app.util.AppUtils.viewHolderContext
import com.kaz.braunthermometer.R
import java.net.URLEncoder

class NavigateToDoctorAction(private val context: DoctorViewHolder,
                             private val doctor: Doctor): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        context.viewHolderContext.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_VIEW, Uri.parse(
                "geo:0,0?q=" + URLEncoder.encode(doctor.doctor?.address?.replace("\n", ",") ?: "",
                    "utf-8")
            )), context.viewHolderContext.getString(R.string.email_doctor)))
    }
}
