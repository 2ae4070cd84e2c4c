/*
 * Applies the results of the assign-measurements view model's background work to its subjects and
 * fields. Code 0 forwards an error. Code 1 stores loaded timelines, publishes them and runs
 * autoSelectTimeline. Code 2 reloads unassigned measurements for the delete action and ends
 * loading. Any other code ends loading and then forwards an error.
 */
package app.measurements;

import com.peldero.bfc.ui.measurements.manage.ManageAction;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ManageViewModelListener implements io.reactivex.rxjava3.functions.Consumer<Object> {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final AssignMeasurementsViewModel viewModel;

    public ManageViewModelListener(AssignMeasurementsViewModel assignMeasurementsViewModel, int i) {
        this.type = i;
        this.viewModel = assignMeasurementsViewModel;
    }

    @Override
    public final void accept(Object t) {
        AssignMeasurementsViewModel assignMeasurementsViewModel;
        switch (this.type) {
            case 0:
                assignMeasurementsViewModel = this.viewModel;
                Throwable th = (Throwable) t;
                Intrinsics.checkNotNullParameter(assignMeasurementsViewModel, "this$0");
                assignMeasurementsViewModel.errorState.onNext(th);
                return;
            case 1:
                assignMeasurementsViewModel = this.viewModel;
                List list = (List) t;
                Intrinsics.checkNotNullParameter(assignMeasurementsViewModel, "this$0");
                // Stored before publishing, so subscribers and autoSelectTimeline that read the
                // field see the new list.
                assignMeasurementsViewModel.timelines = list;
                assignMeasurementsViewModel.timelinesSubject.onNext(list);
                assignMeasurementsViewModel.autoSelectTimeline();
                return;
            case 2:
                assignMeasurementsViewModel = this.viewModel;
                kotlin.Unit unit = (kotlin.Unit) t;
                Intrinsics.checkNotNullParameter(assignMeasurementsViewModel, "this$0");
                assignMeasurementsViewModel.loadUnassignedMeasurements(ManageAction.Delete);
                // Loading is cleared only after loadUnassignedMeasurements returns.
                assignMeasurementsViewModel.loadingState.onNext(Boolean.FALSE);
                return;
            default:
                assignMeasurementsViewModel = this.viewModel;
                Throwable th2 = (Throwable) t;
                Intrinsics.checkNotNullParameter(assignMeasurementsViewModel, "this$0");
                // Loading is turned off before the error is published, so subscribers receive the
                // two in that order.
                assignMeasurementsViewModel.loadingState.onNext(Boolean.FALSE);
                assignMeasurementsViewModel.errorState.onNext(th2);
                return;
        }
    }
}
