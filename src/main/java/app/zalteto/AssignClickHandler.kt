/*
 * Acts as the assign button's click handler. It wraps each selected timeline in a Doctor and
 * appends them to the host's draft, which must be a DoctorData.
 */
package app.zalteto

import android.view.View
import app.doctor.DoctorData
import app.timeline.event.Doctor
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class AssignClickHandler(private val fragment: AssignProfilesFragment) : Function1<View, Unit> {
    override fun invoke(v: View) {
        fragment.run {
            if (viewModel.selectedTimelines.isNotEmpty()){
                val profiles = viewModel.selectedTimelines.map {
                    Doctor(
                        timeline = it
                    )
                }
                (activity as? CreateDoctorActivity)?.run {
                    (viewModel.draft as DoctorData).relatedProfiles.addAll(profiles)
                    refreshProfiles()
                    viewModel.updateDirtyState()
                }
            }
            // The sheet closes whether or not anything was selected or added.
            dismiss()
        }
    }
}
