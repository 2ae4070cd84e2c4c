package jobs.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E4: the timeline's "+" opens the add-item menu, whose notes entry opens the note screen for that profile. */
@RunWith(RobolectricTestRunner.class)
public class AddItemMenuTest {
    @Test
    public void notesEntryOpensTheNoteScreen() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();

        activity.onAddClick();
        ShadowLooper.idleMainLooper();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("AddItemBottomSheetFragment");
        sheet.requireView().findViewById(R.id.addNotesButton).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(timeline, next.getStringExtra(AddNoteActivity.TIMELINE_UUID));
    }
}
