/*
 * Click handler that passes the draft doctor's phone number to AppUtils.dialPhone.
 */
package app.doctor

import android.view.View
import app.util.AppUtils
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class OpenDoctorLocationAction(private val activity: CreateDoctorActivity): (View) -> Unit {

    override fun invoke(view: View) {
        AppUtils.dialPhone(activity, (activity.viewModel.draft as DoctorData).phone)
    }

}
