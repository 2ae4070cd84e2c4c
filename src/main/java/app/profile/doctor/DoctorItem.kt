/*
 * Wraps a Doctor value as an add-profile list item tagged with the DOCTOR item type.
 */
package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType
import app.timeline.event.Doctor

class DoctorItem(
    item: Doctor
) : AddProfileItem<Doctor>(
    item,
    AddProfileItemType.DOCTOR
)
