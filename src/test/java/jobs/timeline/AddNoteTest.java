/*
 * Covers the add-note screen: saving typed text into a profile's timeline, and the length and
 * blank rules that enable its save button. The first test opens the form with a timeline id and a
 * null note id, types padded text and saves. It reads the stored notes back through the
 * repository, then opens the timeline screen to find the note's row. The second test only types,
 * then watches the save button and the field's error text.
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
import app.clinical.Note;
import com.google.android.material.textfield.TextInputLayout;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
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

/** E8: a note typed on the add-note screen is saved to the profile's timeline, whose row shows it, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AddNoteTest {
    /**
     * Runs Schedulers.io() tasks inline so the note is written before the looper is drained; the
     * reset undoes it after each test.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void savedNoteLandsInTheTimeline() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra(AddNoteActivity.TIMELINE_UUID, timeline)
                .putExtra(AddNoteActivity.NOTE_UUID, (String) null);
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();

        // The two leading and two trailing spaces let the test check that the stored content is
        // trimmed.
        type(((TextInputLayout) activity.findViewById(R.id.addNoteText)).getEditText(), "  Slept badly  ");
        tap(activity.findViewById(R.id.addNoteSaveToTimeline));
        ShadowLooper.idleMainLooper();

        List<Note> notes = Profiles.graph().timelineRepositoryProvider.get().getNotes().getDb().getAnswerDao()
                .findSince(timeline, 0L).executeAsList();
        assertEquals(1, notes.size());
        assertEquals("Slept badly", notes.get(0).getContent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The profile's timeline shows the note's text on its row, collapsed.
        TimelineActivity screen = Robolectric.buildActivity(TimelineActivity.class,
                new Intent().putExtra("TIMELINE_ID", timeline).putExtra("TIMELINES_COUNT", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Profiles.row(screen.findViewById(R.id.timelineItemsRecyclerView), "Slept badly")
                .findViewById(R.id.timelineItemNotesContent).isShown());
    }

    /** Over 5000 trimmed characters the field shows the count and save is disabled; blank text also disables save. */
    @Test
    public void noteLengthLimitDisablesSave() {
        String timeline = Profiles.store("Mia", 400);
        Intent intent = new Intent().putExtra(AddNoteActivity.TIMELINE_UUID, timeline)
                .putExtra(AddNoteActivity.NOTE_UUID, (String) null);
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        TextInputLayout field = activity.findViewById(R.id.addNoteText);

        // 5001 letters padded with four spaces: the error reads 5001, not 5005, so the count is
        // taken on the trimmed text.
        type(field.getEditText(), "  " + "a".repeat(5001) + "  ");
        assertEquals("5001/5000", String.valueOf(field.getError()));
        assertFalse(activity.findViewById(R.id.addNoteSaveToTimeline).isEnabled());

        // Exactly 5000 characters is still allowed, so the limit is inclusive.
        type(field.getEditText(), "a".repeat(5000));
        assertTrue(activity.findViewById(R.id.addNoteSaveToTimeline).isEnabled());

        // Spaces alone trim to an empty note, which also disables save.
        type(field.getEditText(), "   ");
        assertFalse(activity.findViewById(R.id.addNoteSaveToTimeline).isEnabled());
    }
}
