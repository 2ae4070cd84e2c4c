/*
 * Shows AssignProfilesFragment seeded with the timeline uuids of the draft's related profiles.
 * Profiles whose timeline or uuid is null are left out by filterNotNull.
 */
package app.doctor

import android.view.View
import app.zalteto.AssignProfilesFragment
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import kotlin.jvm.internal.Lambda

class ShowTimelinesAction(private val activity: CreateDoctorActivity) : Lambda<Unit>(1),
    (View) -> Unit {
    override fun invoke(it: View) {
        val timelines = AssignProfilesFragment(
            (activity.viewModel.draft as DoctorData).relatedProfiles.map { it.timeline?.uuid }.filterNotNull()
        )
        timelines.show(activity.supportFragmentManager, AssignProfilesFragment.Companion::class.java.simpleName)
    }
}
