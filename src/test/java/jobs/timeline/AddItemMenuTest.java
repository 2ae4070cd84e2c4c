/*
 * Stores a profile's timeline and opens the timeline screen for it. Then, for each row of the
 * entries table, it taps "+", waits for the add-item bottom sheet, taps that row's button, and
 * checks which activity started. Each row holds a button id, the activity class expected, and the
 * extra key under which that screen must receive the timeline id. The keys are used exactly as
 * each screen spells them. Both waits poll up to 100 times with a 10 ms sleep between tries.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E4: the timeline's "+" opens the add-item menu, whose six entries each open their screen for that profile. */
@RunWith(RobolectricTestRunner.class)
public class AddItemMenuTest {
    @Test
    public void eachEntryOpensItsScreenForTheProfile() throws Exception {
        // The id this returns is the value each started screen must carry.
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Six rows of button id, expected activity class, and timeline extra key.
        Object[][] entries = {
                {R.id.addSymptomButton, AddSymptomActivity.class, "TIMELINE_UUID_ARG"},
                {R.id.addMediactionButton, AddMedicationActivity.class, "TIMELINE_UUIID"},
                {R.id.addNotesButton, AddNoteActivity.class, AddNoteActivity.TIMELINE_UUID},
                {R.id.addQuestionsButton, AddQuestionListActivity.class, "TIMELINE_UUIID"},
                {R.id.addMedicalVisitButton, AddVisitActivity.class, "TIMELINE_UUID_PARAM"},
                {R.id.addManualMeasurementButton, AddManualTemperatureActivity.class, "TIMELINE_UUID"},
        };
        for (Object[] entry : entries) {
            tap(activity.findViewById(R.id.timelineAddItemButton));
            Fragment sheet = null;
            // After the last of 100 tries with no fragment under that tag, sheet stays null.
            for (int i = 0; i < 100 && sheet == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                sheet = activity.getSupportFragmentManager().findFragmentByTag("AddItemBottomSheetFragment");
            }
            // The cast is needed because the table holds plain Objects.
            tap(sheet.requireView().findViewById((Integer) entry[0]));
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                // Each call takes the oldest intent recorded since the last call, so each pass
                // reads only the intent its own tap started.
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            assertEquals(timeline, next.getStringExtra((String) entry[2]));
            // The entry dismissed the sheet; the "+" takes one tap in 600 ms.
            Thread.sleep(650);
            // Runs whatever was posted during the pause, such as the sheet's dismissal, before the
            // next tap on "+".
            ShadowLooper.idleMainLooper();
        }
    }
}
