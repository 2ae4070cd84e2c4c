/*
 * Builds an encrypted AppDatabase under Robolectric, wraps it in a small AbstractSyncService
 * subclass for temperatures, and passes down-sync items to that service's applyResponse one at a
 * time. Each item goes through createRemote into a TemperatureMeasurementApi and, for an unknown
 * id, through createLocal; the assertions then read rows back through TimelineItemRepository. All
 * calls share one database and one empty SyncTimelineResponse. Their order matters: the delete can
 * only remove "new" because an earlier call inserted it.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.TemperatureMeasurement;
import app.fensalor.TimelineItemRepository;
import app.fensalor.TimelineRepository;
import app.merge.EntityMerger;
import com.peldero.bfc.api.model.DownSyncGenericItem;
import com.peldero.bfc.api.model.SyncTimelineResponse;
import com.peldero.bfc.api.model.TemperatureMeasurementApi;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import java.util.List;
import kotlin.coroutines.Continuation;
import net.sqlcipher.database.SupportFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Items of a timeline's down-sync land in the database: an unknown item is inserted, a known one
 * takes the newer side's values, and one deleted on the server is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyDownSyncTest {
    /** The conversions a per-type service supplies, for temperatures (value, time, version). */
    static final class Temperatures extends AbstractSyncService<TemperatureMeasurement, TemperatureMeasurementApi> {
        Temperatures(AppDatabase db) {
            // Both repositories are built on the test's database, so the rows the service writes
            // are the rows the test reads.
            super(new TimelineRepository(db), new TimelineItemRepository(db), new EntityMerger(0));
        }
        @Override public boolean accepts(DownSyncGenericItem item) { return true; }
        @Override public TemperatureMeasurementApi createRemote(DownSyncGenericItem item) {
            TemperatureMeasurementApi api = new TemperatureMeasurementApi();
            api.setId(item.getId());
            api.setTemperature(item.getTemperature());
            api.setLastUpdateTimestamp(item.getLastUpdateTimestamp());
            // The item carries its version as a Long, but the API model holds a string; the 5 that
            // remote() sets must come back from the stored row's getVersion.
            api.setTimelineVersion(String.valueOf(item.getTimelineVersion()));
            return api;
        }
        @Override public TemperatureMeasurement createLocal(TemperatureMeasurementApi api, SyncTimelineResponse r) {
            // Long.parseLong means lastUpdateTimestamp must be plain millisecond digits such as
            // "200". A date string would throw NumberFormatException, and so would a non-numeric
            // temperature in parseDouble.
            return local(api.getId(), Long.parseLong(api.getLastUpdateTimestamp()), Double.parseDouble(api.getTemperature()));
        }
        @Override public Object uploadData(List<String> ids, Continuation<? super List<String>> c) { return null; }
    }

    /**
     * Only the uuid, the timestamp (passed to three constructor positions) and the value vary, so
     * rows differ only in what the test checks.
     */
    static TemperatureMeasurement local(String uuid, long updated, double value) {
        return new TemperatureMeasurement(uuid, "t-1", "serial", "model", "mobile", 1L, 0L,
                updated, updated, updated, 1L, value, "C", 0L, "ear", null, null, 2.0, 1L, null, null);
    }

    /**
     * The deleted flag is a string, "true" or "false", and every item gets version 5.
     */
    static DownSyncGenericItem remote(String id, String updated, String temperature, String deleted) {
        DownSyncGenericItem item = new DownSyncGenericItem();
        item.setId(id);
        item.setLastUpdateTimestamp(updated);
        item.setTemperature(temperature);
        item.setDeleted(deleted);
        item.setTimelineVersion(5L);
        return item;
    }

    @Test
    public void downloadedItemsAreInsertedMergedAndRemoved() {
        // A SQLCipher-backed helper on the file down-sync.db in the Robolectric application's
        // storage, with the schema callback wrapped for AndroidSqliteDriver.
        SupportSQLiteOpenHelper helper = new SupportFactory("key".getBytes()).create(
                SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication()).name("down-sync.db")
                        .callback(new AndroidSqliteDriver.Callback(new DatabaseCallback(false))).build());
        AppDatabase db = AppDatabase.Companion.invoke(new AndroidSqliteDriver(helper),
                new Doctor.Holder(StringListConverter.Companion.getListConverter()),
                new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter()));
        TimelineItemRepository items = new TimelineItemRepository(db);
        Temperatures service = new Temperatures(db);
        SyncTimelineResponse response = new SyncTimelineResponse();
        // Stored at time 100 with 37.0, so a remote item at 300 is the newer side and its 39.0
        // must replace it.
        items.insert(local("known", 100L, 37.0));

        // No row has the id "new", so this item is inserted as sent.
        service.applyResponse(response, remote("new", "200", "38.5", "false"));
        service.applyResponse(response, remote("known", "300", "39.0", "false"));

        assertEquals(Double.valueOf(38.5), items.get("new").getValue());
        assertEquals(Double.valueOf(39.0), items.get("known").getValue());
        assertEquals(Long.valueOf(5), items.get("known").getVersion());

        // Same id and a later timestamp, but deleted is "true", so the row is removed and get
        // returns null.
        service.applyResponse(response, remote("new", "400", "38.5", "true"));
        assertNull(items.get("new"));
    }
}
