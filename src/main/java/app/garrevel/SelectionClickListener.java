/*
 * Click listener for a group of views that keeps exactly one chosen: a click marks the bound
 * `selectedView` as selected, deselects every other view in `views` and then passes the bound view
 * to `onSelectionChanged`.
 */
package app.garrevel;

import android.view.View;

import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class SelectionClickListener implements View.OnClickListener {
    public final Function1 onSelectionChanged;
    public final View selectedView;
    public final List views;

    public SelectionClickListener(List list, Function1 function1, View view) {
        this.views = list;
        this.onSelectionChanged = function1;
        this.selectedView = view;
    }

    @Override
    public final void onClick(View view) {
        Iterable iterable = this.views;
        Function1 function1 = this.onSelectionChanged;
        View view2 = this.selectedView;
        AddManualTemperatureActivity.Companion activityLauncher = AddManualTemperatureActivity.Companion;
        Intrinsics.checkNotNullParameter(iterable, "$views");
        Intrinsics.checkNotNullParameter(function1, "$onSelectionChanged");
        Intrinsics.checkNotNullParameter(view2, "$it");
        // Compares each view with the bound view rather than the clicked one; if the bound view is
        // not in the list, every view ends up deselected but the callback still runs.
        for (View view3 : (Iterable<View>) iterable) {
            view3.setSelected(Intrinsics.areEqual(view2, view3));
        }
        // Runs after all selection flags are updated, so the callback sees the final state.
        function1.invoke(view2);
    }
}
