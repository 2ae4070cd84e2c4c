/*
 * Drives the manual temperature entry screen under Robolectric and checks what reaches the
 * profile's timeline store. Each test stores a profile, opens the activity with that timeline's id
 * and a null reading id, taps the unit and site controls, types a value and taps save. It then
 * reads back every temperature the repository holds for the timeline. IO-scheduler work runs
 * inline on the test thread and the main looper is drained after save, so the repository and the
 * activity's finishing state can be checked straight away.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import app.clinical.TemperatureMeasurement;
import com.google.android.material.textfield.TextInputLayout;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E5: a temperature typed on the manual entry screen lands in the profile's timeline. */
@RunWith(RobolectricTestRunner.class)
public class AddManualTemperatureTest {
    /**
     * Routes every Schedulers.io() task to the trampoline scheduler, so the save runs
     * synchronously on the test thread instead of on a background pool.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    /**
     * Clears the handler so the inline scheduling does not carry over into other test classes.
     */
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void typedReadingIsStoredOnTheTimeline() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_UUID", timeline).putExtra("TEMPERATURE_UUID", (String) null);
        AddManualTemperatureActivity activity =
                Robolectric.buildActivity(AddManualTemperatureActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.celsius));
        tap(activity.findViewById(R.id.rectal));
        type(((TextInputLayout) activity.findViewById(R.id.temperatureReading)).getEditText(), "38.5");
        tap(activity.findViewById(R.id.addToTimeline));
        // Runs the tasks queued on the main looper, such as results delivered back to the UI
        // thread and the call to finish, before the assertions look at them.
        ShadowLooper.idleMainLooper();

        // The range from 0 to Long.MAX_VALUE takes in every timestamp, so a size of one means the
        // save wrote exactly one reading.
        List<TemperatureMeasurement> stored = Profiles.graph().timelineRepositoryProvider.get().getTemperatures()
                .getInRange(timeline, 0L, Long.MAX_VALUE);
        assertEquals(1, stored.size());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** The first site shows selected on opening, and a reading saved without a tap is stored with it. */
    @Test
    public void theSiteShownSelectedIsStored() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_UUID", timeline).putExtra("TEMPERATURE_UUID", (String) null);
        AddManualTemperatureActivity activity =
                Robolectric.buildActivity(AddManualTemperatureActivity.class, intent).setup().get();

        // No site has been tapped, yet the oral control is already selected.
        assertTrue(activity.findViewById(R.id.oral).isSelected());
        tap(activity.findViewById(R.id.celsius));
        type(((TextInputLayout) activity.findViewById(R.id.temperatureReading)).getEditText(), "38.5");
        tap(activity.findViewById(R.id.addToTimeline));
        ShadowLooper.idleMainLooper();

        assertEquals("oral", Profiles.graph().timelineRepositoryProvider.get().getTemperatures()
                .getInRange(timeline, 0L, Long.MAX_VALUE).get(0).getPlaceOfMeasurement());
    }

    /** A reading outside the graph's range for its unit (34.0-43.0 C) is refused with a warning. */
    @Test
    public void outOfRangeReadingIsRefused() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_UUID", timeline).putExtra("TEMPERATURE_UUID", (String) null);
        AddManualTemperatureActivity activity =
                Robolectric.buildActivity(AddManualTemperatureActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.celsius));
        // 43.5 is half a degree above the 43.0 top of the Celsius range, so the save must be
        // refused.
        type(((TextInputLayout) activity.findViewById(R.id.temperatureReading)).getEditText(), "43.5");
        tap(activity.findViewById(R.id.addToTimeline));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.temperatureWarning).getVisibility());
        assertTrue(Profiles.graph().timelineRepositoryProvider.get().getTemperatures()
                .getInRange(timeline, 0L, Long.MAX_VALUE).isEmpty());
        // The screen stays open, so the value can be corrected and saved again.
        assertFalse(activity.isFinishing());
    }
}
