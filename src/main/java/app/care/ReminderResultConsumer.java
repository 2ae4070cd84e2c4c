/*
 * Routes the outcomes of CareViewModel's reactive reminder work into that view model's subjects,
 * with each instance handling one callback chosen by the mode given at construction. Modes 1, 3, 5
 * and 7, and any mode outside 0 to 8, treat the value as a Throwable. Modes 2, 4, 6 and 8 handle
 * successful results of different types, and mode 0 forwards a Boolean. Because the cast in each
 * branch depends on mode, pairing an instance with a stream of the wrong type ends in a
 * ClassCastException.
 */
package app.care;

import java.util.Optional;

import io.reactivex.rxjava3.functions.Consumer;
import app.chart.model.ChartDataSet;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderResultConsumer implements Consumer {
    /**
     * Selects the branch in accept and so also fixes which type the incoming value is cast to.
     */
    public final int mode;
    public final CareViewModel owner;

    @Override
    public final void accept(Object param1Object) {
        // The error branches (1, 3, 5, 7 and default) clear loading before publishing the error,
        // so observers see loading end even when the work failed.
        switch (this.mode) {
            default: {
                CareViewModel careViewModel = this.owner;
                Throwable throwable = (Throwable)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                careViewModel.errorState.onNext(throwable);
                return;
            }
            // Mode 8: loading is cleared first in both outcomes; true signals done, while false
            // becomes an error, so done only fires on success.
            case 8: {
                CareViewModel careViewModel = this.owner;
                Boolean bool = (Boolean)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                Intrinsics.checkNotNullExpressionValue(bool, "created");
                if (bool.booleanValue()) {
                    careViewModel.done.onNext(Boolean.TRUE);
                    return;
                } 
                careViewModel.errorState.onNext(new Exception("Reminders were not set correctly."));
                return;
            }
            case 7: {
                CareViewModel careViewModel = this.owner;
                Throwable throwable = (Throwable)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                careViewModel.errorState.onNext(throwable);
                return;
            }
            // Mode 6: true reloads records with a null data set and false publishes an error; this
            // branch leaves loadingState untouched.
            case 6: {
                CareViewModel careViewModel = this.owner;
                Boolean bool = (Boolean)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "isRemoved");
                if (bool.booleanValue()) {
                    careViewModel.loadRecords(null);
                    return;
                } 
                careViewModel.errorState.onNext(new Exception("Reminder was not added/modified in DB"));
                return;
            }
            case 5: {
                CareViewModel careViewModel = this.owner;
                Throwable throwable = (Throwable)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                careViewModel.errorState.onNext(throwable);
                return;
            }
            // Mode 4: splits the pair, sending the repeat type to feverState and the end-repeat
            // type to medicationState, and clears loading only after both are published.
            case 4: {
                CareViewModel careViewModel = this.owner;
                ReminderRepeatAndEndRepeatType repeatAndEndRepeatType = (ReminderRepeatAndEndRepeatType)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.feverState.onNext(repeatAndEndRepeatType.getReminderRepeatType());
                careViewModel.medicationState.onNext(repeatAndEndRepeatType.getReminderEndRepeatType());
                careViewModel.loadingState.onNext(Boolean.FALSE);
                return;
            }
            case 3: {
                CareViewModel careViewModel = this.owner;
                Throwable throwable = (Throwable)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                careViewModel.errorState.onNext(throwable);
                return;
            }
            // Mode 2: a present Optional is cast to ChartDataSet and handed to loadRecords, and an
            // empty one becomes an error; loadingState is not changed here.
            case 2: {
                CareViewModel careViewModel = this.owner;
                Optional optional = (Optional)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                if (optional.isPresent()) {
                    careViewModel.loadRecords((ChartDataSet)optional.get());
                    return;
                } 
                careViewModel.errorState.onNext(new Exception("Reminder was not added/modified in DB"));
                return;
            }
            case 1: {
                CareViewModel careViewModel = this.owner;
                Throwable throwable = (Throwable)param1Object;
                Intrinsics.checkNotNullParameter(careViewModel, "this$0");
                careViewModel.loadingState.onNext(Boolean.FALSE);
                careViewModel.errorState.onNext(throwable);
                return;
            }
            // Mode 0 leaves the switch and runs the shared code below it.
            case 0:
                break;
        } 
        // The same Boolean goes to loadingState and busy, so both subjects receive identical
        // values from this mode.
        CareViewModel careViewModel2 = this.owner;
        Boolean bool = (Boolean)param1Object;
        Intrinsics.checkNotNullParameter(careViewModel2, "this$0");
        careViewModel2.loadingState.onNext(bool);
        careViewModel2.busy.onNext(bool);
    }

    public ReminderResultConsumer(CareViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
