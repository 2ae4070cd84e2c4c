/*
 * Builds the app database on an Android SQLite driver given no file name, together with a record
 * repository of variant 3. It inserts a note, updates it under the same uuid, and expects the
 * read-back to equal the updated note.
 */
package app.fensalor;

import static org.junit.Assert.assertEquals;

import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.Note;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record stores that the sync services merge into: variant 3 keeps notes. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepositoryTest {
    private final RecordRepository notes = new RecordRepository(AppDatabase.Companion.invoke(
            new AndroidSqliteDriver(new DatabaseCallback(false), RuntimeEnvironment.getApplication(), null),
            new Doctor.Holder(StringListConverter.Companion.getListConverter()),
            new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter())), 3);

    /**
     * Only the content differs between calls, so the equality check after update shows that the
     * stored content was replaced under uuid n-1.
     */
    private static Note note(String content) {
        return new Note("n-1", "timeline-1", null, null, null, 1L, 0L, 100L, 100L, 100L, 0L, content, 0L);
    }

    @Test
    public void anUpdatedRecordReplacesTheStoredOne() {
        notes.insert(note("fever at night"));
        notes.update(note("fever gone"));

        assertEquals(note("fever gone"), notes.get("n-1"));
    }
}
