package jobs.timeline;

import app.clinical.TemperatureMeasurement;
import app.clinical.SymptomCms;
import app.clinical.SymptomCmsCategory;
import app.clinical.Timeline;
import app.di.AppComponent3;
import com.peldero.bfc.application.App;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import kotlin.Pair;
import org.robolectric.shadows.ShadowLooper;

/** A profile (timeline) stored through the app's own timeline manager, as a synced profile would be. */
final class Profiles {
    private Profiles() { }

    static AppComponent3 graph() {
        return (AppComponent3) App.Companion.getAppComponent();
    }

    /** Stores a profile born the given number of days ago and returns its uuid. */
    static String store(String firstName, long ageDays) {
        long now = System.currentTimeMillis();
        String uuid = UUID.randomUUID().toString();
        graph().timelineManagerProvider.get().insert(new Timeline(uuid, firstName, "Doe", "owner-1", now, now,
                now - ageDays * 86_400_000L, null, "12345", "FEMALE", 1L, 1L, 1L, "", 0.0, 0.0, 0L, 1L,
                "#4A90E2"));
        return uuid;
    }

    /** Stores a profile made on this phone and not yet uploaded, as the profile form leaves it, and returns its uuid. */
    static String storeNew(String firstName, long ageDays) {
        long now = System.currentTimeMillis();
        String uuid = UUID.randomUUID().toString();
        graph().timelineManagerProvider.get().insert(new Timeline(uuid, firstName, "Doe", "owner-1", now, now,
                now - ageDays * 86_400_000L, null, "12345", "FEMALE", 0L, 1L, 0L, "", 0.0, 0.0, 0L, 0L,
                "#4A90E2"));
        return uuid;
    }

    /** Stores a thermometer reading in Celsius for the profile, taken the given minutes ago, and returns its uuid. */
    static String reading(String timeline, double celsius, long minutesAgo) {
        long at = System.currentTimeMillis() - minutesAgo * 60_000L;
        String uuid = UUID.randomUUID().toString();
        graph().timelineRepositoryProvider.get().getTemperatures().insert(new TemperatureMeasurement(uuid, timeline,
                "SN1", "thermometer", null, 1L, 0L, at, at, at, 0L, celsius, "C", 0L, "oral", at, at, 4.0, 0L,
                null, null));
        return uuid;
    }

    /** Stores the symptom catalogue as its download stores it: one category with the symptoms given as key, name, key, name... */
    static void catalogue(String categoryKey, String categoryName, String... symptoms) {
        app.medication.SymptomRepository catalogue = graph().timelineRepositoryProvider.get().getVaultStore();
        String locale = catalogue.localeSource.getToken();
        List<SymptomCms> members = new ArrayList<>();
        for (int i = 0; i < symptoms.length; i += 2) members.add(new SymptomCms(symptoms[i], locale, symptoms[i + 1], 1L, categoryKey));
        catalogue.database.replaceCategoriesAndSymptoms(locale,
                List.of(new Pair<>(new SymptomCmsCategory(categoryKey, locale, categoryName, 1L), members)));
    }

    /** Lays the list out and returns the row that shows the text. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> shown = texts(list.getChildAt(i));
            for (String t : shown) if (t.contains(text)) return list.getChildAt(i);
            all.addAll(shown);
        }
        throw new AssertionError("no row shows " + text + " in " + all);
    }

    /** Lays the activity's window out at a phone's size and runs what that posts. */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2400);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
