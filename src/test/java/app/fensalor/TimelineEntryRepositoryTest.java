/*
 * Inserts a doctor and links it to timeline t-1 as primary, reads the timeline's entries, runs the
 * mark-deleted transaction for the doctor, and reads the entries again. The first read is expected
 * to carry the doctor's name and primary flag. Afterwards no entries are expected, while the
 * doctor row itself remains with its deleted flag set to 1.
 */
package app.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.Timeline;
import app.clinical.TimelineDoctor;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctors linked to a timeline, and the soft delete of a doctor with its links. */
@RunWith(RobolectricTestRunner.class)
public class TimelineEntryRepositoryTest {
    private final AppDatabase database = AppDatabase.Companion.invoke(
            new AndroidSqliteDriver(new DatabaseCallback(false), RuntimeEnvironment.getApplication(), null),
            new Doctor.Holder(StringListConverter.Companion.getListConverter()),
            new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter()));
    private final TimelineEntryRepository repository = new TimelineEntryRepository(database);
    private final Timeline timeline = new Timeline("t-1", "Ann", null, null, 1L, 1L, null, null, null, null,
            null, null, 0L, null, null, null, 0L, 0L, null);

    @Test
    public void aDeletedDoctorLeavesTheTimelinesEntries() {
        database.getReminderDao().insert(new Doctor("d-1", null, List.of("gp"), "Dr Lee", null, null, null,
                "555", null, null, 5L, 1L, 0L, 1L));
        // The next-to-last argument, 1, marks this link as primary, which the isPrimary check
        // below reads back.
        repository.insert(new TimelineDoctor("l-1", "t-1", "d-1", null, null, null, 1L, 0L, 1L, 1L, 1L, 1L, null));

        List<app.timeline.event.Doctor> entries = repository.toEntries(timeline);
        assertEquals("Dr Lee", entries.get(0).getDoctor().getName());
        assertTrue(entries.get(0).isPrimary());

        // The doctor is soft-deleted inside a database transaction, so the doctor row and the
        // timeline's entries change together.
        database.transaction(false, new MarkDoctorDeletedTransaction(repository, "d-1"));

        assertEquals(List.of(), repository.toEntries(timeline));
        assertEquals(Long.valueOf(1L), database.getReminderDao().getByUuid("d-1").executeAsOne().isDeleted());
    }
}
