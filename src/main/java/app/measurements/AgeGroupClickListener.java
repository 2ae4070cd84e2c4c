/*
 * Toggles one age-group filter on the measurement filter screen when its row is tapped. Each
 * instance holds the fragment, the root view it searches for the checkbox, and a type code fixed
 * at construction. onClick maps that code to an age bucket and its checkbox and hands both to the
 * fragment's toggleFilter, so the fragment owns the filter state.
 */
package app.measurements;

import android.view.View;

import com.kaz.braunthermometer.R;

import ble.device.TimelineAgeBucket;
import kotlin.jvm.internal.Intrinsics;

public final class AgeGroupClickListener implements View.OnClickListener {
    // Selects which age group checkbox this instance toggles.
    public final int type;
    public final FilterMeasurementsFragment fragment;
    /**
     * Root view searched on every click, so the checkbox is looked up fresh each time rather than
     * cached here.
     */
    public final View view;

    public AgeGroupClickListener(FilterMeasurementsFragment filterMeasurementsFragment, View view, int i) {
        this.type = i;
        this.fragment = filterMeasurementsFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        FilterMeasurementsFragment filterMeasurementsFragment;
        View view2;
        TimelineAgeBucket timelineAgeBucket;
        View findViewById;
        // 0 picks the under-three-months bucket and 1 the three-to-36-months bucket; any other
        // value, negatives included, falls through to the above-36 bucket.
        switch (this.type) {
            case 0:
                filterMeasurementsFragment = this.fragment;
                view2 = this.view;
                // Kotlin's null checks throw NullPointerException naming the captured value if the
                // fragment or view is null, before any lookup runs.
                Intrinsics.checkNotNullParameter(filterMeasurementsFragment, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                timelineAgeBucket = TimelineAgeBucket.monthsBelow3;
                findViewById = view2.findViewById(R.id.babyCheckbox);
                // Throws if the layout has no view with this id, so toggleFilter never receives
                // null.
                Intrinsics.checkNotNullExpressionValue(findViewById, "view.babyCheckbox");
                filterMeasurementsFragment.toggleFilter(timelineAgeBucket, findViewById);
                return;
            case 1:
                filterMeasurementsFragment = this.fragment;
                view2 = this.view;
                Intrinsics.checkNotNullParameter(filterMeasurementsFragment, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                timelineAgeBucket = TimelineAgeBucket.months3To36;
                findViewById = view2.findViewById(R.id.toddlerCheckbox);
                Intrinsics.checkNotNullExpressionValue(findViewById, "view.toddlerCheckbox");
                filterMeasurementsFragment.toggleFilter(timelineAgeBucket, findViewById);
                return;
            default:
                filterMeasurementsFragment = this.fragment;
                view2 = this.view;
                Intrinsics.checkNotNullParameter(filterMeasurementsFragment, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                timelineAgeBucket = TimelineAgeBucket.monthsAbove36;
                findViewById = view2.findViewById(R.id.olderCheckbox);
                Intrinsics.checkNotNullExpressionValue(findViewById, "view.olderCheckbox");
                filterMeasurementsFragment.toggleFilter(timelineAgeBucket, findViewById);
                return;
        }
    }
}
