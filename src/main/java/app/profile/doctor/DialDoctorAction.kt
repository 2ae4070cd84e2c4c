/*
 * Opens the phone dialer from the holder's context with the doctor's phone number, or an empty
 * number when it has none.
 */
package app.profile.doctor

import app.timeline.event.Doctor
import app.util.AppUtils
import app.util.AppUtils.viewHolderContext

class DialDoctorAction(private val context: DoctorViewHolder): (Doctor) -> Unit {
    override fun invoke(it: Doctor) {
        AppUtils.dialPhone(context.viewHolderContext, it.doctor?.phone ?: "")
    }
}
