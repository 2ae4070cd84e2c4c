/*
 * Keeps the loaded timelines in a replaying subject and the user's picks in a plain list read by
 * the fragment and click handler.
 */
package app.zalteto

import app.base2.BaseViewModel
import app.clinical.Timeline
import app.reminder3.ReassignSelectionListener
import app.base2.AppStateHolder
import app.profile.ProfileRepository

class AssignProfilesViewModel(
    val profileRepository: ProfileRepository,
    appState: AppStateHolder
) : BaseViewModel(appState), ReassignSelectionListener {
    val timelines = io.reactivex.rxjava3.subjects.BehaviorSubject.create<List<Timeline>>()
    val selectedTimelines = mutableListOf<Timeline>()
    /**
     * Toggles membership by equality. For example, picking A, then B, then A again leaves just
     * [B].
     */
    override fun onTimelineSelected(timeline: Timeline) {
        if (selectedTimelines.contains(timeline)){
            selectedTimelines.remove(timeline)
        }else{
            selectedTimelines.add(timeline)
        }
    }

}
