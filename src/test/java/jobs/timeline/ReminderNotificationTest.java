/*
 * Follows a reminder from its editor to the notification it posts and to the screen a tap on that
 * notification leads to. Each test sets a reminder through the editor's callbacks and set button.
 * It then takes the saved intent of the next scheduled alarm from Robolectric's AlarmManager and
 * broadcasts it to the receiver the manifest declares. Finally it unpacks the posted
 * notification's content intent. A fever-check reminder leads, through the main screen, to the
 * device tab. A repeating medication reminder leads through the main screen and the profile's
 * timeline to the medication form, filled in with the reminder's medication name.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;
import app.medication2.MedicationUnitData;
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import org.robolectric.RuntimeEnvironment;
import app.time.Timestamp;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.splash.SplashActivity;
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

/** F6: a reminder's alarm reaches the manifest's receiver, which posts a notification whose tap leads to the reminder's place: the device tab or the medication. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void alarmPostsANotificationThatOpensTheApp() throws Exception {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline);
        FeverCheckReminderActivity editor =
                Robolectric.buildActivity(FeverCheckReminderActivity.class, intent).setup().get();
        // One minute (60,000 ms) after now, so the date lies in the future.
        editor.onDateSelected(new Timestamp(System.currentTimeMillis() + 60_000L));
        tap(editor.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();

        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Sends the saved intent of the earliest scheduled alarm as a broadcast, so the receiver
        // runs as it would when the alarm fires.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        context.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // The single fever-check alarm must post exactly one notification.
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The tap opens the splash screen first, not the main screen.
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // Handed on to the main screen, a fever-check payload opens the device tab to take the reading.
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, new Intent().putExtras(opens.getExtras()))
                .setup().get();
        ShadowLooper.idleMainLooper();
        // The nav host showing the device tab proves that the payload chose the tab.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.navHostContainer) instanceof DeviceTabFragment);
    }

    @Test
    public void repeatingMedicationReminderTapLandsOnTheMedication() {
        String timeline = Profiles.store("Mia", 400);
        MedicationReminderActivity editor = Robolectric.buildActivity(MedicationReminderActivity.class,
                new Intent().putExtra("TIMELINE_ID", timeline).putExtra("REMINDER", (String) null)).setup().get();
        // The catalogue sheets, the date picker and the repeat dialogs hand their choices to these callbacks.
        editor.onMedicationSelected("Ibuprofen", "ibuprofen");
        type(((CustomTextInputLayout) editor.findViewById(R.id.medicationReminderMedicationDosage)).getEditText(), "5");
        editor.onUnitSelected(new MedicationUnitData("ml", "ml"));
        editor.setDate(new Timestamp(System.currentTimeMillis() + 60_000L));
        // Repeats every 8 hours with a 24-hour snooze interval. The repeat makes the editor
        // schedule several alarms, and the assert below requires at least three.
        editor.onRepeatTypeSelected(ReminderFrequency.Every8Hours);
        editor.onSelected(SnoozeInterval.After24Hours);
        tap(editor.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();

        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Only a lower bound of three alarms is required, not an exact count.
        assertTrue(shadowOf(alarms).getScheduledAlarms().size() >= 3);
        context.sendBroadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification. Its title must be the medication reminder title
        // string.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.reminder_notification_title_medication),
                String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The splash and Welcome hand the tapped payload on to the main screen once signed in (OnboardingRouterTest).
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class,
                new Intent().putExtras(tapped.getExtras())).setup().get();
        ShadowLooper.idleMainLooper();
        // The main screen passes the payload on by starting TimelineActivity for the reminder's
        // profile.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(timeline, opened.getStringExtra("TIMELINE_ID"));
        TimelineActivity timelineScreen = Robolectric.buildActivity(TimelineActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        // The timeline screen then starts AddMedicationActivity, whose name field must show the
        // reminder's medication.
        Intent medication = shadowOf(timelineScreen).getNextStartedActivity();
        assertEquals(AddMedicationActivity.class.getName(), medication.getComponent().getClassName());
        AddMedicationActivity form = Robolectric.buildActivity(AddMedicationActivity.class, medication).setup().get();
        assertEquals("Ibuprofen", ((TextView) form.findViewById(R.id.medicationName)).getText().toString());
    }
}
