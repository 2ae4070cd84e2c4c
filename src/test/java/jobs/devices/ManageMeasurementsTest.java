/*
 * Exercises the manage measurements screen as it is reached from the device tab. Each test seeds
 * the app's stores through the DI component, opens the main activity on the device tab and taps
 * Assign. It then builds the started screen from its recorded intent. The shared idle helper lets
 * background loads post their results, and the fromTheDeviceTab helper can be reused by other
 * tests. One test checks that a pending reading whose age matches no profile is assigned only
 * after a warning is confirmed. The other checks that the filter sheet is dropped on recreate and
 * still works when it is opened again.
 */
package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.PendingTemperatureReading;
import app.clinical.Timeline;
import app.di.AppComponent3;
import app.measurements.FilterMeasurementsFragment;
import ble.service.ReadingTimelineAssigner;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** D4 Manage measurements, opened from the device tab: a thermometer reading of another age than the only profile's is assigned to it after the age warning (BackgroundSyncTest assigns a synced one to the profile of its age). */
@RunWith(RobolectricTestRunner.class)
public class ManageMeasurementsTest {
    /**
     * Ten rounds of a 30 ms sleep followed by a looper drain give background work about 300 ms to
     * post back. A single drain would miss results that arrive after it.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the manage screen as a user does: the device tab's card of readings waiting, its Assign. */
    static ManageMeasurementsActivity fromTheDeviceTab() throws InterruptedException {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class,
                new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup().get();
        idle();
        tap(main.findViewById(R.id.assignButton));
        ShadowActivity.IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
        // The manage screen must be started for a result with exactly this request code.
        assertEquals(2007, manage.requestCode);
        // The screen is built from the intent that the tab recorded, so it receives whatever
        // extras the tab set on it.
        ManageMeasurementsActivity screen = Robolectric.buildActivity(ManageMeasurementsActivity.class, manage.intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void aReadingOfAnotherAgeWarnsBeforeItIsAssigned() throws Exception {
        AppComponent3 component = (AppComponent3) App.Companion.getAppComponent();
        long now = System.currentTimeMillis();
        // The seventh argument is ten years before now: 10L * 365 * 24 * 3600 * 1000 =
        // 315,360,000,000 ms. The leading 10L keeps the product in long arithmetic, because an int
        // would overflow beyond about 2.1e9.
        component.cmsTimelineRepositoryProvider.get().save(new Timeline("t-1", "Ann", null, null, now, now,
                now - 10L * 365 * 24 * 3600 * 1000, null, null, null, null, null, 0L, null, null, null, 0L, 0L, null));
        ReadingTimelineAssigner assigner = component.readingTimelineAssignerProvider.get();
        // Measured in the thermometer's 3-36 months mode; the only profile is ten years old.
        assigner.getStore().getDatabase().getPendingTemperatureReadingDao().insert(new PendingTemperatureReading(
                "AA:BB:CC:DD:EE:FF:1000:1", 38.5, "C", "SN-1", now - 60_000, 8L, 0L, 0L, 0L, "months3To36", "none", 0L, 0L));

        ManageMeasurementsActivity screen = fromTheDeviceTab();
        // No profile is of the reading's age: the user picks the reading and the profile.
        assertEquals(null, screen.getViewModel().selectedTimeline);
        // Position 0 is the only reading inserted above.
        tap(((RecyclerView) screen.findViewById(R.id.measurementsRecycler)).findViewHolderForAdapterPosition(0).itemView);
        // The tap goes to the row's reassign control, not to the row itself.
        tap(((RecyclerView) screen.findViewById(R.id.timelinesRecycler)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.reassignTimelineItem));
        tap(screen.findViewById(R.id.assignButton));
        idle();

        // The warning is the most recently shown dialog; its message must be the mismatch text.
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(screen.getText(R.string.measurement_not_match_profile).toString(),
                ((android.widget.TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // Before the warning is confirmed, the reading is still pending, so the dialog gates the
        // assignment.
        assertEquals(1, assigner.getPendingReadings().size());
        tap(warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        idle();

        // Confirming the warning moves the reading out of the pending store.
        assertTrue(assigner.getPendingReadings().isEmpty());
        // The reading was taken at now - 60,000 ms, inside the range 0..now, so it is found in
        // timeline t-1.
        assertEquals(1, assigner.getTimelineStore().getTemperatures().getInRange("t-1", 0L, now).size());
    }

    /** Turned while its filter sheet is shown, the screen closes the sheet; opened again, the sheet sets the filter. */
    @Test
    public void aTurnedScreenClosesItsFilterSheetAndStillFilters() throws Exception {
        AppComponent3 component = (AppComponent3) App.Companion.getAppComponent();
        long now = System.currentTimeMillis();
        // One pending reading makes the device tab show its Assign card.
        component.readingTimelineAssignerProvider.get().getStore().getDatabase().getPendingTemperatureReadingDao().insert(new PendingTemperatureReading(
                "AA:BB:CC:DD:EE:FF:1000:1", 38.5, "C", "SN-1", now - 60_000, 8L, 0L, 0L, 0L, "months3To36", "none", 0L, 0L));
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class,
                new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup().get();
        idle();
        tap(main.findViewById(R.id.assignButton));
        // The controller is kept, not just the activity, so that the screen can be recreated
        // later.
        ActivityController<ManageMeasurementsActivity> screen = Robolectric.buildActivity(ManageMeasurementsActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        idle();
        tap(screen.get().findViewById(R.id.filterButton));
        idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(FilterMeasurementsFragment.Companion.getTAG()));

        // Recreate simulates a configuration change such as a rotation; the screen must not
        // restore the sheet.
        screen.recreate();
        idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(FilterMeasurementsFragment.Companion.getTAG()));
        tap(screen.get().findViewById(R.id.filterButton));
        idle();
        // requireView is used because the sheet's buttons live in the fragment's view.
        View sheet = screen.get().getSupportFragmentManager().findFragmentByTag(FilterMeasurementsFragment.Companion.getTAG()).requireView();
        tap(sheet.findViewById(R.id.filterOlderButton));
        tap(sheet.findViewById(R.id.filterConfirmButton));
        idle();
        // An active filter swaps the button's icon, which is checked through the resource id the
        // drawable was created from.
        assertEquals(R.drawable.ic_timeline_filter_active, shadowOf(((ImageView) screen.get().findViewById(R.id.filterButton)).getDrawable()).getCreatedFromResId());
    }
}
