/*
 * Scrolls the timeline RecyclerView back to its first item when run. Type 0 animates the scroll,
 * and any other type jumps there at once.
 */
package app.symptom2;

import com.peldero.bfc.ui.timeline.TimelineActivity;
import com.peldero.bfc.ui.timeline.recycler.HeaderClickAwareRecyclerView;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

public final class TimelineScrollRunnable implements Runnable {
    public final int type;
    public final TimelineActivity activity;

    public TimelineScrollRunnable(TimelineActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // smoothScrollToPosition animates the move to position 0, while scrollToPosition in the
        // default branch jumps there without animation.
        switch (this.type) {
            case 0:
                TimelineActivity timelineActivity = this.activity;
                Intrinsics.checkNotNullParameter(timelineActivity, "this$0");
                ((HeaderClickAwareRecyclerView) timelineActivity.findViewById(R.id.timelineItemsRecyclerView)).smoothScrollToPosition(0);
                return;
            default:
                TimelineActivity timelineActivity2 = this.activity;
                Intrinsics.checkNotNullParameter(timelineActivity2, "this$0");
                ((HeaderClickAwareRecyclerView) timelineActivity2.findViewById(R.id.timelineItemsRecyclerView)).scrollToPosition(0);
                return;
        }
    }
}
