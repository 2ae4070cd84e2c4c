package app.doctor

import android.view.View
import app.util.AppUtils
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

/**
 * The doctor screen's call button: opens the dialer with the doctor's phone number (see
 * AppUtils.dialPhone), as the mail and navigate buttons open their apps.
 */
class CallDoctorAction constructor(
    private val activity: CreateDoctorActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        AppUtils.dialPhone(activity, (activity.viewModel.draft as DoctorData).phone)
    }
}
