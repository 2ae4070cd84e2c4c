/*
 * Checks that reassigning a note from one profile's timeline to another copies it to the chosen
 * profile and flags the original as deleted. Two profiles are stored, the note is made on the
 * first through CreateNoteJob, and the timeline screen opens with a count of two. The reassign
 * sheet is driven through the activity's callback and the sheet's selection callback before its
 * confirm button is tapped. io work runs inline, and any RxJava error left unhandled fails the
 * test afterwards.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import app.clinical.Note;
import app.clinical.NoteDao;
import app.reminder3.ReassignBottomSheet;
import app.timeline.event.NotesItem;
import bundles.CreateNoteJob;
import androidx.appcompat.widget.p_2;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E11: a note reassigned from one profile's timeline to another's moves there. */
@RunWith(RobolectricTestRunner.class)
public class ReassignItemTest {
    /** Errors that no subscriber handled; on a phone each ends the app. */
    private final List<Throwable> unhandled = new ArrayList<>();

    @Before public void rx() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setErrorHandler(unhandled::add);
    }
    @After public void reset() {
        RxJavaPlugins.reset();
        // Resets the hooks first, so a failing assert cannot leave the trampoline or the
        // collecting handler in place.
        assertEquals(List.of(), unhandled);
    }

    @Test
    public void noteMovesToTheChosenProfile() throws Exception {
        String mia = Profiles.store("Mia", 400);
        String leo = Profiles.store("Leo", 2000);
        app.data.TimelineRepository repository = Profiles.graph().timelineRepositoryProvider.get();
        // call() runs on this thread and returns the stored note, whose uuid is checked at the
        // end.
        Note note = new CreateNoteJob(new p_2(repository, 22), mia, "Cough at night", new Date()).call();
        // TIMELINES_COUNT is 2, matching the two profiles stored above.
        Intent intent = new Intent().putExtra("TIMELINE_ID", mia).putExtra("TIMELINES_COUNT", 2);
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();

        // Hands the note, wrapped as a timeline item, to the activity's reassign callback, which
        // shows the sheet. Idling commits that transaction.
        activity.onReassignItem(new NotesItem(0L, note));
        ShadowLooper.idleMainLooper();
        // The loop keeps the last matching fragment. If no sheet is shown, sheet stays null and
        // the next call throws a NullPointerException.
        ReassignBottomSheet sheet = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReassignBottomSheet) sheet = (ReassignBottomSheet) f;
        }
        // The profile list's row hands the chosen profile to the sheet.
        sheet.onTimelineSelected(repository.getTimeline(leo));
        tap(sheet.requireView().findViewById(R.id.reassignConfirmButton));
        ShadowLooper.idleMainLooper();

        // Queries the note table directly through the DAO returned by getAnswerDao, to check both
        // profiles' rows.
        NoteDao notes = repository.getNotes().getDb().getAnswerDao();
        // Since 0 means every note of the profile is included, a count of exactly one means a
        // single copy reached it.
        assertEquals(1, notes.findSince(leo, 0L).executeAsList().size());
        assertEquals("Cough at night", notes.findSince(leo, 0L).executeAsList().get(0).getContent());
        // The original still exists under its uuid with its flag at 1, so the move is a copy plus
        // a soft delete.
        assertEquals(1L, (long) notes.findByUuid(note.getUUID()).executeAsOne().isDeleted());
    }
}
