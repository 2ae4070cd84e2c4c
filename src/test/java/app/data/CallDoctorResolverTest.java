/*
 * Builds the app database on an Android SQLite driver given no file name, links doctors to one
 * timeline through the entry repository, and asks the resolver what calling that timeline's doctor
 * should do. The single test adds links step by step, so each assertion sees every doctor linked
 * before it as well as the new one.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.Timeline;
import app.clinical.TimelineDoctor;
import app.fensalor.TimelineEntryRepository;
import app.fensalor.TimelineRepository;
import com.peldero.bfc.service.CallDoctorActionType;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How calling the doctor of a timeline goes: at once, through the picker, or not at all. */
@RunWith(RobolectricTestRunner.class)
public class CallDoctorResolverTest {
    private final AppDatabase database = AppDatabase.Companion.invoke(
            new AndroidSqliteDriver(new DatabaseCallback(false), RuntimeEnvironment.getApplication(), null),
            new Doctor.Holder(StringListConverter.Companion.getListConverter()),
            new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter()));
    private final TimelineEntryRepository links = new TimelineEntryRepository(database);
    private final TimelineRepository timelines = new TimelineRepository(database);
    private final CallDoctorResolver resolver = new CallDoctorResolver(links, timelines);

    /**
     * Inserts a doctor row with the given phone and links it to timeline t-1, with primary as the
     * link's next-to-last field. Link uuids are l- plus the doctor id, for example l-a for doctor
     * a, so each doctor can be linked only once per test.
     */
    private void link(String doctor, String phone, long primary) {
        database.getReminderDao().insert(new Doctor(doctor, null, List.of(), "Dr " + doctor, null, null, null,
                phone, null, null, 1L, 1L, 0L, 1L));
        links.insert(new TimelineDoctor("l-" + doctor, "t-1", doctor, null, null, null, 1L, 0L, 1L, 1L, 1L,
                primary, null));
    }

    @Test
    public void severalCallableDoctorsGoToThePickerAndThePrimaryOneIsCalledAtOnce() {
        timelines.save(new Timeline("t-1", "Ann", null, null, 1L, 1L, null, null, null, null,
                null, null, 0L, null, null, null, 0L, 0L, null));
        // With the timeline saved but no doctor linked yet, the resolver is expected to report
        // that no number is available.
        assertEquals(CallDoctorActionType.NumberNotAvialable, resolver.resolve("t-1").getCallDoctorActionType());

        link("a", "555", 0L);
        link("b", "777", 0L);
        // Doctor c has only a blank phone, so it does not count as callable, and only a and b
        // reach the picker list.
        link("c", " ", 0L);
        CallDoctorCommand picker = resolver.resolve("t-1");
        assertEquals(CallDoctorActionType.DoctorPicker, picker.getCallDoctorActionType());
        assertNull(picker.getNumber());
        assertEquals(2, picker.getCallableDoctos().size());

        // Once a primary doctor with a number is linked, the resolver is expected to call it at
        // once with 999, even though a and b are still callable.
        link("d", "999", 1L);
        CallDoctorCommand instant = resolver.resolve("t-1");
        assertEquals(CallDoctorActionType.CallInstantly, instant.getCallDoctorActionType());
        assertEquals("999", instant.getNumber());
    }
}
