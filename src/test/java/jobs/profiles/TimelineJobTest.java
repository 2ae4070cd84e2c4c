/*
 * A profile and a note for it are stored, and the timeline screen is opened with that profile's
 * uuid and a count of one. The test checks that the screen stays open and that a row shows the
 * note's text.
 */
package jobs.profiles;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import app.clinical.Note;
import app.clinical.Timeline;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E3: a profile's timeline shows the note stored for it. */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobTest {
    @Test
    public void showsTheNoteStoredForTheProfile() {
        Timeline t = Seed.profile("Ada");
        // All of the note's time values are set one minute before now.
        long now = System.currentTimeMillis() - 60_000;
        Seed.graph().vitalsServiceProvider.get().getRepo().insertAppointment(
                new Note("n1", t.uuid, null, null, null, 1L, 0L, now, now, now, 0L, "Slept well", 0L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra("TIMELINE_ID", t.uuid).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        // Settling lets the stored note load and be posted into the list before it is searched.
        Seed.settle();

        // The screen must still be open once it has loaded with this id.
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.timelineItemsRecyclerView);
        // Seed.row throws if no row contains the text, so this line is the assertion.
        Seed.row(list, "Slept well");
    }
}
