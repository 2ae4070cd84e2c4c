/*
 * Click handler that asks the user to confirm in a red-button dialog before acting on the doctor
 * being edited.
 */
package app.doctor

import android.view.View
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.kaz.braunthermometer.R

class DeleteDoctorAction(private val activity: CreateDoctorActivity): (View) -> Unit {

    override fun invoke(view: View) {
        // The message and title come from string resources, and on confirmation the dialog runs a
        // SaveDoctorCallback built from the same activity.
        activity.showRedButtonDialogRes(
            R.string.confirm_delete_doctor,
            titleRes = R.string.confirm_delete_doctor_title,
            onConfirm = SaveDoctorCallback(activity)
        )
    }

}
