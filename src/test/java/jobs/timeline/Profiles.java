package jobs.timeline;

import app.clinical.Timeline;
import app.di.AppComponent3;
import com.peldero.bfc.application.App;
import java.util.UUID;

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
                (now - ageDays * 86_400_000L) / 1000, null, "12345", "FEMALE", 1L, 1L, 1L, "", 0.0, 0.0, 0L, 1L,
                "#4A90E2"));
        return uuid;
    }
}
