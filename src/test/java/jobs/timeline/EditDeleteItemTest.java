/*
 * Edits a note through the timeline screen, then deletes it. A job creates the note directly
 * against the repository, and the timeline is opened. The row's edit button starts the note form
 * with the note's id; the form is built from that intent, and its text is changed and saved. The
 * form's result goes back to the timeline so the row shows the new text, and the row's delete
 * button, confirmed in its alert dialog, marks the note deleted.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.widget.p_2;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Note;
import app.clinical.NoteDao;
import bundles.CreateNoteJob;
import com.google.android.material.textfield.TextInputLayout;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** E3: a timeline item's edit button opens its form, whose save changes the item; its delete button, confirmed, deletes it. */
@RunWith(RobolectricTestRunner.class)
public class EditDeleteItemTest {
    /**
     * Inline IO scheduling so each save completes on the test thread; the reset undoes it.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void noteIsEditedThenDeleted() throws Exception {
        String mia = Profiles.store("Mia", 400);
        app.data.TimelineRepository repository = Profiles.graph().timelineRepositoryProvider.get();
        // The note is timestamped one minute before now, and call returns the stored note, whose
        // id the later checks use.
        Note note = new CreateNoteJob(new p_2(repository, 22), mia, "Cough", new Date(System.currentTimeMillis() - 60_000L)).call();
        // Taken from the repository once and kept for both the edit check and the delete check.
        NoteDao notes = repository.getNotes().getDb().getAnswerDao();
        Intent intent = new Intent().putExtra("TIMELINE_ID", mia).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = timeline.findViewById(R.id.timelineItemsRecyclerView);

        tap(Profiles.row(list, "Cough").findViewById(R.id.timelineItemEditButton));
        Intent edit = shadowOf(timeline).getNextStartedActivity();
        // The edit intent carries the existing note's id; the prefilled text checked below shows
        // the form loaded that note.
        assertEquals(note.getUUID(), edit.getStringExtra(AddNoteActivity.NOTE_UUID));
        AddNoteActivity form = Robolectric.buildActivity(AddNoteActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        TextInputLayout text = form.findViewById(R.id.addNoteText);
        assertEquals("Cough", text.getEditText().getText().toString());
        type(text.getEditText(), "Cough at night");
        tap(form.findViewById(R.id.addNoteSaveToTimeline));
        ShadowLooper.idleMainLooper();
        // Looked up by the same id, the note now holds the new text.
        assertEquals("Cough at night", notes.findByUuid(note.getUUID()).executeAsOne().getContent());

        // Passing the form's result code and result intent back lets the timeline reload, so the
        // row can then be found under its new text.
        shadowOf(timeline).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ShadowLooper.idleMainLooper();
        View row = Profiles.row(list, "Cough at night");
        tap(row.findViewById(R.id.timelineItemDeleteButton));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();
        // After deletion the note can still be fetched by its id, with its deleted flag at 1.
        assertEquals(1L, (long) notes.findByUuid(note.getUUID()).executeAsOne().isDeleted());
    }
}
