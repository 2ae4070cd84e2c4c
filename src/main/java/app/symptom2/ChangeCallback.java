/*
 * Forwards timeline results to a TimelineViewModel as an RxJava consumer. Type 0 turns a list into
 * a loading flag, and any other type passes a Throwable to errorState.
 */
package app.symptom2;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChangeCallback implements Consumer {
    public final int type;
    public final TimelineViewModel viewModel;

    public ChangeCallback(TimelineViewModel timelineViewModel, int i) {
        this.type = i;
        this.viewModel = timelineViewModel;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.type) {
            case 0:
                TimelineViewModel timelineViewModel = this.viewModel;
                List list = (List) p1;
                Intrinsics.checkNotNullParameter(timelineViewModel, "this$0");
                // Emits false for a null or empty list and true for any list with at least one
                // element, e.g. three items give true.
                timelineViewModel.loadingSubject.onNext(!(list == null || list.isEmpty()));
                return;
            default:
                TimelineViewModel timelineViewModel2 = this.viewModel;
                Throwable th = (Throwable) p1;
                Intrinsics.checkNotNullParameter(timelineViewModel2, "this$0");
                timelineViewModel2.errorState.onNext(th);
                return;
        }
    }
}
