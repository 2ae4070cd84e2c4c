package jobs.support;

import android.os.Bundle;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Firebase Analytics' event call, kept where the test can read it: the measurement service it hands events to is not on this host. */
@Implements(FirebaseAnalytics.class)
public class RecordingFirebaseAnalytics {
    static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle params) {
        events.add(name + " " + (params == null ? "{}" : params.keySet()));
    }
}
