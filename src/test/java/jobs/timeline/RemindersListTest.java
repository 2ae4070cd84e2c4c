/*
 * Drives the reminder screens end to end in Robolectric, building each next screen from the intent
 * the previous one recorded instead of letting it start. After each tap the main looper is idled
 * so posted UI work has run before the next lookup. Alarm counts come from the shadow
 * AlarmManager, and the final checks read the reminder service taken from the app's object graph.
 * The helpers pickTomorrowAtTen and pickRow fill an editor's date and picker fields through the
 * dialogs and sheets those fields open.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Reminder;
import app.data.ReminderService;
import app.medication2.MedicationUnitData;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.reminders.RemindersActivity;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * F3: from the timeline's bell, a profile's reminders list, empty at first, sets a fever check repeating every 12 h
 * for 2 days (picked in its sheets) and a medication reminder, lists both, keeps the fever check's alarms when it is
 * set again unchanged, and deletes it with its alarms; the medication reminder, edited unchanged, keeps its unit.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersListTest {
    /**
     * Makes RxJava's io work run at once on the calling thread, so the database work a tap starts
     * has finished before the next assertion.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    /**
     * Restores the default schedulers so the replacement does not reach other test classes.
     */
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void remindersAreSetListedAndDeleted() {
        // The returned id is the timeline that the screens below open.
        String timeline = Profiles.store("Mia", 400);
        TimelineActivity timelineScreen = Robolectric.buildActivity(TimelineActivity.class,
                new Intent().putExtra("TIMELINE_ID", timeline)).setup().get();
        ShadowLooper.idleMainLooper();
        tap(timelineScreen.findViewById(R.id.timelineRemindersToolbarButton));
        // Robolectric only records the activity the bell asked for; building it from that intent
        // gives the list the same extras the timeline put in.
        ActivityController<RemindersActivity> list = Robolectric.buildActivity(RemindersActivity.class,
                shadowOf(timelineScreen).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        TextView empty = list.get().findViewById(R.id.remindersEmptyText);
        // No reminders are stored yet, so the empty text shows and names the profile.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().contains("Mia"));

        tap(list.get().findViewById(R.id.remindersTemperatureCheckButton));
        FeverCheckReminderActivity fever = Robolectric.buildActivity(FeverCheckReminderActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        pickTomorrowAtTen(fever, R.id.feverReminderDate);
        // The label must match the sheet row's text, so it is built from the same string resource
        // with "12" filled in.
        pickRow(fever, R.id.feverReminderRepeat, R.id.repeatTypesRecycler,
                fever.getString(R.string.reminder_repeat_everyHours, "12"));
        pickRow(fever, R.id.feverReminderEndRepeat, R.id.endRepeatTypesRecycler,
                fever.getString(R.string.reminder_end_repeat_afterDays, "2"));
        tap(fever.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();
        // Setting the reminder finishes the editor and returns to the list.
        assertTrue(fever.isFinishing());
        // At 10:00 and 22:00 on each of the two days, and at 10:00 when they end.
        assertEquals(5, alarms().getScheduledAlarms().size());

        tap(list.get().findViewById(R.id.remindersMedicationButton));
        MedicationReminderActivity medication = Robolectric.buildActivity(MedicationReminderActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // The catalogue sheets hand their choices to these callbacks.
        medication.onMedicationSelected("Ibuprofen", "ibuprofen");
        type(((CustomTextInputLayout) medication.findViewById(R.id.medicationReminderMedicationDosage)).getEditText(), "5");
        medication.onUnitSelected(new MedicationUnitData("ml", "ml"));
        pickTomorrowAtTen(medication, R.id.medicationReminderDate);
        tap(medication.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();
        // The medication reminder is set with no repeat picked and adds one alarm to the fever
        // check's five, giving 6.
        assertEquals(6, alarms().getScheduledAlarms().size());

        // Back on the list, both show; the fever check's row opens its delete, which asks first.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list.get().findViewById(R.id.remindersRecyclerView);
        Profiles.row(rows, "Ibuprofen");
        String feverCheck = list.get().getString(R.string.reminders_temperature_check);
        // The row is tapped open first; its edit and delete views are looked up only after that.
        tap(Profiles.row(rows, feverCheck));
        ShadowLooper.idleMainLooper();
        // Opened again from its row and set unchanged, the fever check keeps its alarms, none twice.
        tap(Profiles.row(rows, feverCheck).findViewById(R.id.reminderEdit));
        // The rebuilt editor is filled from the stored fever check, and set is tapped without
        // changing anything.
        tap(Robolectric.buildActivity(FeverCheckReminderActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get()
                .findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();
        // Still 5 for the fever check plus 1 for the medication reminder.
        assertEquals(6, alarms().getScheduledAlarms().size());
        // The list is reloaded after the editor closes, so the row is found and opened again
        // before its delete is used.
        list.pause().resume();
        ShadowLooper.idleMainLooper();
        tap(Profiles.row(rows, feverCheck));
        ShadowLooper.idleMainLooper();
        tap(Profiles.row(rows, feverCheck).findViewById(R.id.reminderDelete));
        // The delete asks in an AlertDialog; its positive button confirms.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        // Checks the stored state through the service rather than the screen, so the store,
        // notifications and alarms are all covered.
        ReminderService reminders = Profiles.graph().reminderServiceProvider.get();
        List<Reminder> left = reminders.getReminderRepo().getAll();
        // Only the medication reminder remains: one stored reminder, one notification, one of the
        // earlier 6 alarms, and one row in the list.
        assertEquals(1, left.size());
        assertEquals("Ibuprofen", left.get(0).getMedicationName());
        assertEquals(1, reminders.getAllNotifications().size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(1, rows.getAdapter().getItemCount());

        // Opened again from its row and set unchanged, the medication reminder keeps its unit.
        tap(Profiles.row(rows, "Ibuprofen"));
        ShadowLooper.idleMainLooper();
        tap(Profiles.row(rows, "Ibuprofen").findViewById(R.id.reminderEdit));
        MedicationReminderActivity edit = Robolectric.buildActivity(MedicationReminderActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        // Saved without changes, the editor keeps the unit key "ml" that onUnitSelected gave it.
        tap(edit.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertEquals("ml", reminders.getReminderRepo().getAll().get(0).getMedicationUnitKey());
    }

    /** Picks tomorrow at 10:00 in the date and time dialogs that the editor's date field opens. */
    private static void pickTomorrowAtTen(Activity editor, int field) {
        // Tapping the field's text opens the date dialog.
        tap(((CustomTextInputLayout) editor.findViewById(field)).getEditText());
        ShadowLooper.idleMainLooper();
        Calendar tomorrow = Calendar.getInstance();
        // Adding a day rolls over the month and year as needed; 31 December becomes 1 January of
        // the next year.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog.updateDate expects, so
        // no conversion is needed.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Idling lets the date confirmation open the time dialog, which is then the latest dialog.
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10 and 0 set 10:00 in 24-hour form.
        time.updateTime(10, 0);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the sheet of the editor's field and taps the row that shows the label. */
    private static void pickRow(Activity editor, int field, int sheetList, String label) {
        tap(((CustomTextInputLayout) editor.findViewById(field)).getEditText());
        ShadowLooper.idleMainLooper();
        // The sheet is the latest dialog shown, and sheetList names the RecyclerView inside it
        // whose row is tapped.
        tap(Profiles.row(ShadowDialog.getLatestDialog().findViewById(sheetList), label));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call reads the application's AlarmManager through its shadow, so the count always
     * reflects every alarm scheduled so far.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }
}
