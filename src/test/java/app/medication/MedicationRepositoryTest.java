/*
 * Opens an unnamed SQLCipher-backed database and writes CMS categories, medicines and units for a
 * language through the access object, then reads them back through the medication repository. The
 * preference stub returns en or en_EU for every string, and English is the language expected back.
 * Only active entries in that language are expected, and a second download in the same language is
 * expected to replace the first.
 */
package app.medication;

import static org.junit.Assert.assertEquals;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.chart.model.CmsDictionary;
import app.clinical.AppDatabase;
import app.clinical.Doctor;
import app.clinical.DoctorVisitLog;
import app.clinical.MedicineCms;
import app.clinical.MedicineCmsCategory;
import app.clinical.MedicineCmsUnit;
import app.data.PreferenceStore;
import app.fensalor.CmsDatabaseAccess;
import com.squareup.sqldelight.android.AndroidSqliteDriver;
import database2.DatabaseCallback;
import database2.StringListConverter;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import net.sqlcipher.database.SupportFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A CMS download is stored per language and read back by the medication screens in the current language. */
@RunWith(RobolectricTestRunner.class)
public class MedicationRepositoryTest {
    private final CmsDatabaseAccess access = new CmsDatabaseAccess(AppDatabase.Companion.invoke(
            new AndroidSqliteDriver(new SupportFactory("key".getBytes()).create(
                    SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                            .callback(new AndroidSqliteDriver.Callback(new DatabaseCallback(false))).build())),
            new Doctor.Holder(StringListConverter.Companion.getListConverter()),
            new DoctorVisitLog.TagLookup(StringListConverter.Companion.getListConverter())));
    /**
     * Only the string getters matter here; the setters do nothing and the last sync time is always
     * 0.
     */
    private final MedicationRepository repository = new MedicationRepository(new PreferenceStore() {
        public String getUserId() { return "en_EU"; }
        public String getDeviceId() { return "en"; }
        public String getToken() { return "en"; }
        public void setToken(String token) { }
        public void setLastSyncTime(long timestamp) { }
        public long getLastSyncTime() { return 0L; }
    }, access);

    /**
     * Each download writes two categories: c1 is active and holds m1, named by the caller, and the
     * inactive m2; c2 is inactive and holds m3. The 1L or 0L argument marks an entry active or
     * not, and unit u1 is active.
     */
    private void download(String local, String medicine) {
        access.replaceCategoriesAndMedicines(local, List.of(
                new Pair<>(new MedicineCmsCategory("c1", local, "Pain", 1L), List.of(
                        new MedicineCms("m1", local, medicine, 1L, "c1"),
                        new MedicineCms("m2", local, "Old", 0L, "c1"))),
                new Pair<>(new MedicineCmsCategory("c2", local, "Hidden", 0L),
                        List.of(new MedicineCms("m3", local, "Other", 1L, "c2")))),
                List.of(new MedicineCmsUnit("u1", local, "mg", 1L)));
    }

    @Test
    public void activeEntriesOfTheCurrentLanguageComeBack() {
        download("en", "Ibuprofen");
        download("de", "Ibuprofen DE");

        // c2 and m2 are inactive and the de rows belong to another language, so one category with
        // the single member Ibuprofen is expected.
        List<CategoryWithMembers> categories = repository.medicationCategories(List.of());
        assertEquals(1, categories.size());
        List<String> names = new ArrayList<>();
        for (CmsDictionary m : categories.get(0).getMembers()) names.add(m.getTranslations().get("en"));
        assertEquals(List.of("Ibuprofen"), names);
        assertEquals("mg", repository.unitName("u1"));
    }

    @Test
    public void aNewDownloadReplacesTheLanguagesRows() {
        download("en", "Ibuprofen");
        download("en", "Paracetamol");

        assertEquals("Paracetamol", repository.medicationName("m1"));
        // An empty search is expected to find just m1: m2 is inactive, m3 sits in the inactive
        // category, and the first en download left nothing behind.
        assertEquals(1, repository.searchMedications("").size());
    }
}
