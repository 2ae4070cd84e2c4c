/*
 * Handles a timeline option chosen for an item: only ViewProfile does anything, opening the
 * profile screen for the view model's timelineUuid when it is set; the item index is ignored.
 */
package com.peldero.bfc.ui.timeline

import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity

class TimelineItemClickHandler(
    private val activity: TimelineActivity,
) : Function2<Int, TimelineActivity.TimelineOption, Unit> {
    override fun invoke(
        itemIndex: Int,
        timelineOption: TimelineActivity.TimelineOption
    ) {
        if (timelineOption == TimelineActivity.TimelineOption.ViewProfile) {
            activity.viewModel.timelineUuid?.also { housemate ->
                ViewProfileActivity.start(activity, housemate)
            }
        }
    }
}
