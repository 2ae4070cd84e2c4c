/*
 * Reacts to values from the measurement-management screen's streams and updates that activity. The
 * type code chooses the callback: 0 builds the measurement list and toolbar and sets the filter
 * button and empty message, 1 leaves the screen, 2 fills the horizontal timeline strip, 3 finishes
 * with a result and opens the selected timeline, 4 scrolls to and toggles a timeline and refreshes
 * the assign button, and any other code clears the selection. Views come from the activity's
 * cached lookup and state from getViewModel, so those views must exist when a value arrives.
 */
package app.measurements;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.callbacks.ScrollToPosition;
import app.clinical.Timeline;
import app.data.TimeFormatter;
import app.prefs.AppPreferences;
import app.reminder3.TimelineAdapter;
import app.ui.pickers.ViewUtilsKt;
import ble.device.TimelineAgeBucket;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class ManageMeasurementsListener implements io.reactivex.rxjava3.functions.Consumer<Object> {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final ManageMeasurementsActivity activity;

    public ManageMeasurementsListener(ManageMeasurementsActivity manageMeasurementsActivity, int i) {
        this.type = i;
        this.activity = manageMeasurementsActivity;
    }

    @Override
    public final void accept(Object t) {
        // Starts false and is set only in case 0, where it becomes true for an empty list.
        boolean z = false;
        ManageMeasurementsActivity manageMeasurementsActivity;
        int intValue;
        switch (this.type) {
            case 0:
                manageMeasurementsActivity = this.activity;
                List list2 = (List) t;
                ManageMeasurementsActivity.Companion companion = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                RecyclerView recyclerView = (RecyclerView) manageMeasurementsActivity.findCachedView(R.id.measurementsRecycler);
                Intrinsics.checkNotNullExpressionValue(recyclerView, "measurementsRecycler");
                Intrinsics.checkNotNullExpressionValue(list2, "it");
                TimeFormatter timeFormatter = manageMeasurementsActivity.adapterFactory;
                // adapterFactory and preferenceService are both required; if either is unset, the
                // Kotlin helper throws UninitializedPropertyAccessException with the name passed
                // to it, so the throw null after it never runs.
                if (timeFormatter != null) {
                    AppPreferences appPreferences = manageMeasurementsActivity.preferenceService;
                    if (appPreferences != null) {
                        // The temperature unit is read once here, so the adapter keeps that unit
                        // until a new list is emitted and a new adapter is built.
                        recyclerView.setAdapter(new MeasurementAdapter(list2, timeFormatter, manageMeasurementsActivity, appPreferences.getTemperatureUnit()));
                        recyclerView.setLayoutManager(new LinearLayoutManager(manageMeasurementsActivity, RecyclerView.VERTICAL, false));
                        manageMeasurementsActivity.updateToolbar();
                        // The filter is only offered when some measurement has a known age group.
                        Iterator it = list2.iterator();
                        // Stops at the first reading whose age-range string differs from the
                        // unknown bucket's name. intValue is 1 when at least one reading is known,
                        // and 0 when none is known or the list is empty. Example: three readings
                        // that are all unknown give 0, and the filter button is hidden.
                        while (true) {
                            if (!it.hasNext()) {
                                intValue = 0;
                                break;
                            }
                            if (!Intrinsics.areEqual(((SelectableMeasurement) it.next()).getReading().getAgeSmarRange(), TimelineAgeBucket.unknown.toString())) {
                                intValue = 1;
                                break;
                            }
                        }
                        // The icon chosen afterwards depends only on whether
                        // allowedAgeGroupOrdinals is empty.
                        ImageView imageView = (ImageView) manageMeasurementsActivity.findCachedView(R.id.filterButton);
                        Intrinsics.checkNotNullExpressionValue(imageView, "filterButton");
                        // A visible button still gets its icon set below; GONE removes it from
                        // layout instead of leaving a gap.
                        imageView.setVisibility(intValue != 0 ? View.VISIBLE : View.GONE);
                        ((ImageView) manageMeasurementsActivity.findCachedView(R.id.filterButton)).setImageDrawable(manageMeasurementsActivity.getDrawable(manageMeasurementsActivity.getViewModel().allowedAgeGroupOrdinals.isEmpty() ? R.drawable.ic_timeline_filter_inactive : R.drawable.ic_timeline_filter_active));
                        TextView textView = (TextView) manageMeasurementsActivity.findCachedView(R.id.noMeasurementsMessage);
                        Intrinsics.checkNotNullExpressionValue(textView, "noMeasurementsMessage");
                        // z is true only for an empty list, which makes the no-measurements
                        // message visible.
                        if (list2.size() == 0) {
                            z = true;
                        }
                        ViewUtilsKt.setVisibleOrGone(textView, z);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("preferencesService");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                throw null;
            case 1:
                manageMeasurementsActivity = this.activity;
                Boolean bool = (Boolean) t;
                ManageMeasurementsActivity.Companion companion2 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "empty");
                // A true value leaves the screen through the back dispatcher, as if Back were
                // pressed; false does nothing.
                if (bool.booleanValue()) {
                    manageMeasurementsActivity.getOnBackPressedDispatcher().onBackPressed();
                    return;
                }
                return;
            case 2:
                manageMeasurementsActivity = this.activity;
                List list3 = (List) t;
                ManageMeasurementsActivity.Companion companion3 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(list3, "it");
                RecyclerView recyclerView2 = (RecyclerView) manageMeasurementsActivity.findCachedView(R.id.timelinesRecycler);
                AssignMeasurementsViewModel viewModel = manageMeasurementsActivity.getViewModel();
                // Collects the non-null profile colours in timeline order and skips timelines that
                // have none. Example: three timelines with one missing colour give a two-entry
                // list, while list3 still holds three.
                ArrayList arrayList = new ArrayList();
                Iterator it2 = list3.iterator();
                while (it2.hasNext()) {
                    String profileColor = ((Timeline) it2.next()).profileColor;
                    if (profileColor != null) {
                        arrayList.add(profileColor);
                    }
                }
                // The flag false and a mutable copy of the colours go to the adapter together with
                // the view model and the activity; the strip then scrolls horizontally.
                recyclerView2.setAdapter(new TimelineAdapter(list3, viewModel, false, kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) arrayList), manageMeasurementsActivity));
                ((RecyclerView) manageMeasurementsActivity.findCachedView(R.id.timelinesRecycler)).setLayoutManager(new LinearLayoutManager(manageMeasurementsActivity, RecyclerView.HORIZONTAL, false));
                return;
            case 3:
                manageMeasurementsActivity = this.activity;
                kotlin.Unit unit = (kotlin.Unit) t;
                ManageMeasurementsActivity.Companion companion4 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                Timeline selectedTimeline = manageMeasurementsActivity.getViewModel().selectedTimeline;
                // With no selected timeline nothing happens. Otherwise the activity sets result
                // code 1339 carrying the home tab, finishes, and starts the timeline screen for
                // that uuid with the timeline count, or 0 when timelines is null.
                if (selectedTimeline != null) {
                    manageMeasurementsActivity.setResult(1339, new Intent().putExtra("SELECTED_TAB", R.id.navigationHome));
                    manageMeasurementsActivity.finish();
                    TimelineActivity.Companion launcher = TimelineActivity.Companion;
                    String uuid = selectedTimeline.uuid;
                    List<Timeline> timelines = manageMeasurementsActivity.getViewModel().timelines;
                    launcher.start(manageMeasurementsActivity, uuid, timelines != null ? timelines.size() : 0, null);
                    return;
                }
                return;
            case 4:
                manageMeasurementsActivity = this.activity;
                Integer num = (Integer) t;
                ManageMeasurementsActivity.Companion companion5 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(num, "it");
                int intValue2 = num.intValue();
                // Negative positions skip the scroll and the toggle, but the assign button below
                // is refreshed anyway.
                if (intValue2 >= 0) {
                    ((RecyclerView) manageMeasurementsActivity.findCachedView(R.id.timelinesRecycler)).scrollToPosition(intValue2);
                    // When doToggle returns false, a ScrollToPosition task for the same position
                    // is posted to the main thread to run 300 ms later.
                    if (!manageMeasurementsActivity.doToggle(intValue2)) {
                        Looper mainLooper = Looper.getMainLooper();
                        new Handler(mainLooper).postDelayed(new ScrollToPosition(manageMeasurementsActivity, intValue2), 300L);
                    }
                }
                TextView textView2 = (TextView) manageMeasurementsActivity.findCachedView(R.id.assignButton);
                // The button is enabled only while the view model reports selected measurements.
                textView2.setEnabled(manageMeasurementsActivity.getViewModel().hasSelectedMeasurements());
                return;
            default:
                manageMeasurementsActivity = this.activity;
                List list4 = (List) t;
                ManageMeasurementsActivity.Companion companion6 = ManageMeasurementsActivity.Companion;
                Intrinsics.checkNotNullParameter(manageMeasurementsActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(list4, "it");
                RecyclerView recyclerView3 = (RecyclerView) manageMeasurementsActivity.findCachedView(R.id.measurementsRecycler);
                Intrinsics.checkNotNullExpressionValue(recyclerView3, "measurementsRecycler");
                // Passes the emitted list and the measurement recycler to clearSelection.
                manageMeasurementsActivity.clearSelection(list4, recyclerView3);
                return;
        }
    }
}
