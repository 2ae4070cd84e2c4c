/*
 * Tests the medication reminder editor. Filling it in and tapping set stores one reminder and
 * closes the screen. Recreating the activity while its units sheet is open leaves no sheet behind.
 * The editor opens for a stored profile with a null REMINDER extra, and choices from the catalogue
 * sheets and the date picker are passed through the activity's callbacks rather than by driving
 * those sheets. RxJava io work runs inline around each test, so the save finishes within a single
 * looper idle.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.clinical.Reminder;
import app.medication2.MedicationUnitData;
import app.reminders.UnitsSelectionBottomSheet;
import app.time.Timestamp;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import com.peldero.bfc.ui.view.CustomTextInputLayout;

/** F5: a medication reminder with name, dose, unit and date is stored for the profile. */
@RunWith(RobolectricTestRunner.class)
public class MedicationReminderTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void setReminderStoresTheMedicationReminder() {
        String timeline = Profiles.store("Mia", 400);
        // The REMINDER extra is null, so the editor is given no existing reminder.
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("REMINDER", (String) null);
        MedicationReminderActivity activity =
                Robolectric.buildActivity(MedicationReminderActivity.class, intent).setup().get();

        // The catalogue sheets and the date picker hand their choices to these callbacks.
        activity.onMedicationSelected("Ibuprofen", "ibuprofen");
        type(((CustomTextInputLayout) activity.findViewById(R.id.medicationReminderMedicationDosage)).getEditText(), "5");
        activity.onUnitSelected(new MedicationUnitData("ml", "ml"));
        // The date is one hour (3,600,000 ms) after now, so it lies in the future when saved.
        activity.setDate(new Timestamp(System.currentTimeMillis() + 3_600_000L));
        tap(activity.findViewById(R.id.setReminderButton));
        ShadowLooper.idleMainLooper();

        // Reads the reminder store back through the app's graph. Exactly one entry shows that the
        // save ran once.
        List<Reminder> reminders = Profiles.graph().reminderServiceProvider.get().getReminderRepo().getAll();
        assertEquals(1, reminders.size());
        assertEquals("Ibuprofen", reminders.get(0).getMedicationName());
        assertEquals("5", reminders.get(0).getMedicationDose());
        // The editor must be finishing once the save completes.
        assertTrue(activity.isFinishing());
    }

    /** Turned while its units sheet is shown, the editor closes the sheet. */
    @Test
    public void aTurnedEditorClosesItsUnitsSheet() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("REMINDER", (String) null);
        ActivityController<MedicationReminderActivity> editor =
                Robolectric.buildActivity(MedicationReminderActivity.class, intent).setup();
        // Tapping the unit field opens the units sheet. Idling commits that transaction, so the
        // sheet can be found by its class's simple name used as the tag.
        tap(((CustomTextInputLayout) editor.get().findViewById(R.id.medicationReminderMedicationUnit)).getEditText());
        ShadowLooper.idleMainLooper();
        assertNotNull(editor.get().getSupportFragmentManager().findFragmentByTag(UnitsSelectionBottomSheet.class.getSimpleName()));

        // recreate destroys and rebuilds the activity through the configuration-change path, as
        // turning the phone would.
        editor.recreate();
        ShadowLooper.idleMainLooper();
        // A null lookup after recreation means the sheet was dismissed rather than restored by the
        // fragment manager.
        assertNull(editor.get().getSupportFragmentManager().findFragmentByTag(UnitsSelectionBottomSheet.class.getSimpleName()));
    }
}
