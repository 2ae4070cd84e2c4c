/*
 * Stores two analytics records, each with one parameter row tied to it, and deletes one through
 * the repository. It expects that record's parameters to be gone while the other record and its
 * parameter stay.
 */
package app.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.clinical.AnalyticsParameter;
import app.clinical.AnalyticsRecord;
import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the analytics tracker has sent a record, the store drops it together with its parameters. */
@RunWith(RobolectricTestRunner.class)
public class UuidRepositoryTest {
    private final AppDatabase db = AppDatabase.Companion.invoke(
            new AndroidSqliteDriver(new DatabaseCallback(false), RuntimeEnvironment.getApplication(), null),
            new Doctor.Holder(StringListConverter.Companion.getListConverter()),
            new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter()));

    private void record(String uuid) {
        // Each parameter's own uuid is the record uuid plus -p, and its second field holds the
        // record uuid, which is what findByUuid is expected to match.
        db.getAnalyticsDao().insert(new AnalyticsRecord(uuid, "open", "user", "1", "1.0", "android", "35", "en"));
        db.getUserDao().insert(new AnalyticsParameter(uuid + "-p", uuid, "screen", "home", 0L));
    }

    @Test
    public void aSentRecordGoesWithItsParameters() {
        record("r-1");
        record("r-2");

        new UuidRepository(db, 0).deleteByUuid("r-1");

        assertTrue(db.getUserDao().findByUuid("r-1").executeAsList().isEmpty());
        assertEquals(1, db.getUserDao().findByUuid("r-2").executeAsList().size());
        // Two records minus the deleted one leaves one.
        assertEquals(1, db.getAnalyticsDao().getAll().executeAsList().size());
    }
}
