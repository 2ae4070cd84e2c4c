package app.reminder3

import android.view.View
import app.jobs.MultiTask
import app.medication2.FlowUtils
import app.util.DisposableBinder

class ReassignConfirmClickHandler(
    private val bottomSheet: ReassignBottomSheet
) : Function1<View, Unit> {

    override fun invoke(v: View) {
        val timeline = bottomSheet.selectedTimeline
        // With no timeline selected, the click is ignored and loading is not switched on.
        if (timeline != null) {
            val viewModel = bottomSheet.viewModel
            val event = bottomSheet.item
            val timelineUuid = timeline.uuid

            // Loading is switched on before the move starts; the two ReminderRescheduleHandler
            // instances receive the outcome.
            viewModel.loadingState.onNext(true)

            // Move the item to the selected timeline
            val useCase = viewModel.useCase
            DisposableBinder.bind(
                FlowUtils.toSingle(MultiTask(useCase, event, timelineUuid))
                    .subscribe(ReminderRescheduleHandler(viewModel, 0), ReminderRescheduleHandler(viewModel, 1)),
                viewModel
            )
        }
    }
}
