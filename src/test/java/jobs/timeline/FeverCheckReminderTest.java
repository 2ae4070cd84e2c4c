/*
 * Sets a one-off fever-check reminder for a profile and checks that it is both stored and
 * scheduled. The form opens with a timeline id and a null reminder, and its set button stays
 * disabled until a date is chosen. The date callback is then called directly with a time one hour
 * ahead and the button is tapped. After that, the reminder service lists one notification and the
 * alarm manager holds a scheduled alarm.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import app.time.Timestamp;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** F4: a one-off fever-check reminder set for a profile is stored and its alarm is scheduled. */
@RunWith(RobolectricTestRunner.class)
public class FeverCheckReminderTest {
    /**
     * Inline IO scheduling; the reset undoes it.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void setReminderStoresItAndSchedulesTheAlarm() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("REMINDER", (String) null);
        FeverCheckReminderActivity activity =
                Robolectric.buildActivity(FeverCheckReminderActivity.class, intent).setup().get();
        // Nothing can be set before a date is chosen.
        assertFalse(activity.findViewById(R.id.setReminderButton).isEnabled());

        // The date picker dialog hands its choice to onDateSelected.
        activity.onDateSelected(new Timestamp(System.currentTimeMillis() + 3_600_000L));
        tap(activity.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();

        // The reminder service holds exactly the one reminder just set.
        assertEquals(1, Profiles.graph().reminderServiceProvider.get().getAllNotifications().size());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // The shadow alarm manager records alarms instead of firing them, so a non-null next alarm
        // shows that one was set.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
    }
}
