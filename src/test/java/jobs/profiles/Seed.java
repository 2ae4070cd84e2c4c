package jobs.profiles;

import app.clinical.Timeline;
import app.di.AppComponent3;
import com.peldero.bfc.application.App;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadows.ShadowLooper;

/** Stores a profile through the app's own timeline manager, as a sync from the server leaves it. */
final class Seed {
    private Seed() { }

    static AppComponent3 graph() {
        return (AppComponent3) App.appComponent;
    }

    static Timeline profile(String firstName) {
        long now = System.currentTimeMillis();
        Timeline t = new Timeline(UUID.randomUUID().toString(), firstName, "Lovelace", "owner", now, now,
                1_262_304_000L, null, "12345", "FEMALE", 1L, 1L, 1L, "", 0.0, 0.0, 0L, 1L, "#FF0000");
        graph().timelineManagerProvider.get().insert(t);
        return t;
    }

    /** Lets io()/computation() work finish and runs what it posted to the main thread. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown under a view, depth first. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Lays the list out and returns the row that shows the text. */
    static View row(RecyclerView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String shown : texts(list.getChildAt(i))) {
                if (shown.contains(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list) + " (" + list.getAdapter().getItemCount() + " items)");
    }
}
