/*
 * Opens a named database file through the SQLCipher support factory with a fixed passphrase and
 * the app's schema callback, then wraps the driver in the app database and a timeline item
 * repository. One test checks that a measurement survives closing and reopening the file. The
 * other expects getBefore with no upper bound to return only the non-deleted item later than the
 * given time.
 */
package app.fensalor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.TemperatureMeasurement;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import com.squareup.sqldelight.db.SqlDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import java.util.ArrayList;
import java.util.List;
import net.sqlcipher.database.SupportFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Timeline items go through the repository into the database file, opened as the factory opens it. */
@RunWith(RobolectricTestRunner.class)
public class TimelineItemRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SqlDriver open() {
        // Each call opens the same file with the same key, which lets a second open read what the
        // first one wrote.
        SupportSQLiteOpenHelper helper = new SupportFactory("key".getBytes()).create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name("timeline-test.db")
                        .callback(new AndroidSqliteDriver.Callback(new DatabaseCallback(false))).build());
        return new AndroidSqliteDriver(helper);
    }

    private static TimelineItemRepository repository(SqlDriver driver) {
        AppDatabase database = AppDatabase.Companion.invoke(driver,
                new Doctor.Holder(StringListConverter.Companion.getListConverter()),
                new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter()));
        return new TimelineItemRepository(database);
    }

    /**
     * Only uuid, time and the deleted flag vary, so equality checks compare every other field as
     * fixed values.
     */
    private static TemperatureMeasurement item(String uuid, long time, long deleted) {
        return new TemperatureMeasurement(uuid, "timeline-1", "serial", "model", "mobile", 1L, deleted,
                time, time, time, 0L, 37.5, "C", 0L, "ear", null, null, 2.0, 0L, null, null);
    }

    @Test
    public void itemReadsBackAfterTheDatabaseIsReopened() throws Exception {
        SqlDriver driver = open();
        repository(driver).insert(item("m-1", 100L, 0L));
        // Closing the driver before reopening makes the read below come from the file, not from
        // the connection that wrote it.
        driver.close();

        SqlDriver reopened = open();
        assertEquals(item("m-1", 100L, 0L), repository(reopened).get("m-1"));
        reopened.close();
    }

    @Test
    public void withoutAnUpperBoundLaterItemsComeBackButNotDeletedOnes() throws Exception {
        SqlDriver driver = open();
        TimelineItemRepository repository = repository(driver);
        repository.insert(item("early", 50L, 0L));
        repository.insert(item("late", 150L, 0L));
        repository.insert(item("deleted", 160L, 1L));

        List<String> uuids = new ArrayList<>();
        // Times 50, 150 and 160 against 100: early comes before it and deleted carries flag 1, so
        // only late is expected.
        for (TemperatureMeasurement m : repository.getBefore("timeline-1", 100L, null)) uuids.add(m.getUuid());
        assertEquals(List.of("late"), uuids);
        driver.close();
    }
}
