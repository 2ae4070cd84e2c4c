/*
 * Reopens the doctor editor in edit mode for the doctor in the current draft, launched through the
 * activity's own launcher.
 */
package app.doctor

import android.content.Intent
import android.view.View
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class EditDoctorClickAction constructor(
    private val activity: CreateDoctorActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.intentLauncher.launch(
            Intent(activity, CreateDoctorActivity::class.java).apply {
                // The cast throws ClassCastException if the draft is not DoctorData.
                putExtra("DOCTOR_UUID_PARAM", (activity.viewModel.draft as DoctorData).uuid)
                putExtra("IS_EDIT_PARAM", true)
            }
        )
    }

}
