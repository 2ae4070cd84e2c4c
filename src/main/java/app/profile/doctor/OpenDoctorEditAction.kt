/*
 * Opens CreateDoctorActivity for the invoked doctor, identified by its uuid.
 */
package app.profile.doctor

import android.content.Intent
import app.timeline.event.Doctor
import app.util.AppUtils.viewHolderContext
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class OpenDoctorEditAction(private val context: DoctorViewHolder): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        // A doctor without a uuid opens nothing.
        it.doctor?.uuid?.let {
            context.viewHolderContext.startActivity(Intent(context.viewHolderContext, CreateDoctorActivity::class.java)
                .apply {
                    putExtra("DOCTOR_UUID_PARAM", it)
                    // The activity is launched with the edit flag set to false.
                    putExtra("IS_EDIT_PARAM", false)
                })
        }
    }
}
