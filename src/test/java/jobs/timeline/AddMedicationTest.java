/*
 * Opens the medication form as a medication reminder would, with a notification payload carrying
 * the medicine's key, display name, dose, unit and trigger time, and checks both the prefill and
 * the saved record. The RxJava IO scheduler is made inline and the main looper drained, so the
 * save has landed before the timeline's medication rows are read back.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import app.clinical.Medication;
import app.reminder.notification.NotificationPayload;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity;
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

/** E7: a medication opened from a medication reminder comes prefilled, and saving it adds it to the timeline. */
@RunWith(RobolectricTestRunner.class)
public class AddMedicationTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void reminderPrefillIsSavedToTheTimeline() {
        String timeline = Profiles.store("Mia", 400);
        NotificationPayload payload = new NotificationPayload();
        payload.timelineUuid = timeline;
        payload.setMedicationKey("ibuprofen");
        payload.setMedicationName("Ibuprofen");
        payload.setMedicationDose("5");
        payload.setMedicationUnitKey("ml");
        payload.setMedicationUnitName("ml");
        // The reminder's trigger time is one minute before the test runs.
        payload.setTriggerTimestamp(System.currentTimeMillis() - 60_000L);
        Intent intent = new Intent().putExtra("TIMELINE_UUIID", timeline).putExtra("MEDICATION_UUID", "")
                .putExtra("NOTIFICATION_DATA", payload);
        AddMedicationActivity activity = Robolectric.buildActivity(AddMedicationActivity.class, intent).setup().get();

        // The name shown is the payload's display name, while the stored record keeps the
        // lowercase key.
        assertEquals("Ibuprofen", ((TextView) activity.findViewById(R.id.medicationName)).getText().toString());
        type(activity.findViewById(R.id.dosageInput), "5");
        tap(activity.findViewById(R.id.saveButton));
        ShadowLooper.idleMainLooper();

        List<Medication> stored = Profiles.graph().timelineRepositoryProvider.get().getMedications().getDb()
                .getFeedbackDao().findByTimelineUuidSince(timeline, 0L).executeAsList();
        assertEquals(1, stored.size());
        assertEquals("ibuprofen", stored.get(0).getMedicineKey());
        // The typed "5" is stored as "5.0", so the dose is read as a number and written back in
        // decimal form.
        assertEquals("5.0", stored.get(0).getDose());
        assertTrue(activity.isFinishing());
    }
}
