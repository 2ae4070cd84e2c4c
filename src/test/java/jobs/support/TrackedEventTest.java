package jobs.support;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import app.fever2.ReminderType;
import app.reminder.notification.NotificationPayload;
import com.peldero.bfc.ui.splash.SplashActivity;
import android.view.View;
import android.view.ViewGroup;
import addprofile.handlers.ProfileData;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.User;
import analytics2.AnalyticsService;
import app.data.AnalyticsEventLogger;
import app.di.AppComponent3;
import app.di.AppComponentHolder;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.android.material.textfield.TextInputLayout;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.database.model.Gender;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/** Tracked events reach their trackers: Firebase Analytics and the telemetry the backend receives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingFirebaseAnalytics.class)
public class TrackedEventTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        // A new backend for each test; stop checks for null in case this call failed.
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        // Registers StartTest.CONFIG under this path: the same config the sign-in rule was built
        // with.
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
    }

    /** The trackers' upload timers outlive the test's app: stopped, they post nothing to a later test's backend. */
    @After
    public void stop() {
        // Reaches the trackers through the app's component holder, since they live past the test's
        // activities.
        AnalyticsService trackers = AppComponentHolder.instance.getTimelineEventAnalyticsService();
        trackers.getAwsTracker().stopUploading();
        trackers.getNetworkMonitor().stopUploading();
        // Runs whatever the trackers had already posted to the main looper now, rather than during
        // a later test.
        ShadowLooper.idleMainLooper();
        // Stopped last, after both trackers stop uploading.
        if (backend != null) backend.stop();
    }

    /**
     * Depth-first search for the first TextInputLayout whose hint equals the given text. It
     * returns null if none matches. String.valueOf turns a null hint into the text "null" rather
     * than throwing.
     */
    static TextInputLayout field(View v, String hint) {
        if (v instanceof TextInputLayout && hint.contentEquals(String.valueOf(((TextInputLayout) v).getHint()))) return (TextInputLayout) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextInputLayout found = field(((ViewGroup) v).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** A user signed in through the app, whose account the backend knows as app-user-7. */
    private void signIn() {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        AppComponent3 graph = (AppComponent3) App.appComponent;
        // blockingGet waits on this thread until sign-in completes, so the session exists before
        // the user is saved.
        graph.sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        // The saved user's account id, app-user-7, is the id in the telemetry path that telemetry
        // reads.
        graph.onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 0L, 1L, 1L, "Ada", "Lovelace",
                "ada@example.org", "UTC", "en", "US", null, null, null, "CreateProfiles,PairDevice", "app-user-7", null, null, 0L, null));
    }

    private String telemetry() {
        // The backend's records for this user's telemetry path, joined into one string that the
        // tests search for quoted event names.
        return backend.records("/mobile/users/current/profiles/app-user-7/telemetry").toString();
    }

    @Test
    public void aNewProfileReachesBothTrackers() throws Exception {
        signIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        AddProfileActivity form = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        // The name, gender and birth date rows' entries; the zip code is typed below.
        ProfileData draft = form.getViewModel().getModel().getInitialDraft();
        draft.firstName = "Grace";
        draft.setLastName("Hopper");
        draft.setGender(Gender.FEMALE);
        draft.setDateOfBirthTimestamp(1_262_304_000_000L);
        RecyclerView list = form.findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED in both directions, and the 6000 px layout height lets
        // the form's rows bind as children. Layout is repeated on each poll because the rows
        // appear only after the form is populated.
        Waits.until("the form", () -> { list.measure(0, 0); list.layout(0, 0, 1080, 6000); return field(list, form.getString(R.string.zip_code)) != null; });
        type(field(list, form.getString(R.string.zip_code)).getEditText(), "12345");
        // The save button is enabled only once the form accepts the entries. The list is laid out
        // again each poll because the button is a row inside the list.
        Waits.until("the save button enabled", () -> {
            list.measure(0, 0); list.layout(0, 0, 1080, 6000);
            View save = list.findViewById(R.id.addProfileSaveButton);
            return save != null && save.isEnabled();
        });
        tap(list.findViewById(R.id.addProfileSaveButton));

        // The shadow records each event as its name followed by its parameter keys, so startsWith
        // matches the event name.
        Waits.until("the Firebase event", () -> RecordingFirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("profile_add")));
        // The backend's request log is in the message, so a timeout shows what the backend did
        // receive.
        Waits.until("the telemetry upload " + backend.log, () -> backend.log.stream().anyMatch(
                l -> l.startsWith("POST /mobile/users/current/profiles/app-user-7/telemetry ")));
        // Saving the profile also posts to the timelines endpoint.
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("POST /therms/timelines ")));
        assertTrue(telemetry().contains("\"profile_add\""));
    }

    /** The routing's AWS-only branch: a reminder notification's opening goes to telemetry, not to Firebase. */
    @Test
    public void aNotificationsOpeningIsTelemetryOnly() throws Exception {
        signIn();
        StartTest.emptyCatalogues();
        NotificationPayload reminder = new NotificationPayload();
        reminder.type = ReminderType.FeverCheck;

        // The NOTIFICATION_DATA extra hands the splash screen a reminder payload, as a
        // notification's opening would.
        Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("NOTIFICATION_DATA", reminder)).setup();

        // The opening's record carries the reminder's type among its parameters.
        Waits.until("the opening's telemetry", () -> telemetry().contains("\"notification_open\"") && telemetry().contains("\"reminder_temp\""));
        assertTrue(telemetry(), telemetry().contains("\"reminder_temp\""));
        // The events list is the message, so a failure shows what Firebase received.
        assertTrue(RecordingFirebaseAnalytics.events.toString(), RecordingFirebaseAnalytics.events.stream().noneMatch(e -> e.startsWith("notification_open")));
    }

    /** A session stops when the app goes to the background and starts when it comes back. */
    @Test
    public void aSessionStopsInTheBackgroundAndStartsInTheForeground() throws Exception {
        signIn();
        StartTest.emptyCatalogues();
        // The process's lifecycle comes from lifecycle-process's provider, which the system creates as the process starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until AnalyticsEventLogger is among the app's activity listeners, so the moves to
        // the background and back below reach it.
        Waits.until("the trackers set up", () -> ((App) RuntimeEnvironment.getApplication()).appActivityService.getListeners().stream().anyMatch(l -> l instanceof AnalyticsEventLogger));

        // Home, then back: the process leaves the foreground a moment after its last screen stops.
        app.pause().stop();
        // The process lifecycle sends its background signal only after a delay once the last
        // activity stops. Idling one second of main-looper time lets that signal fire before the
        // screen resumes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.start().resume();
        Waits.until("both session events", () -> telemetry().contains("\"session_stop\"") && telemetry().contains("\"session_start\""));
        // The stop must be recorded before the start.
        assertTrue(telemetry(), telemetry().indexOf("\"session_stop\"") < telemetry().indexOf("\"session_start\""));
        // Left in the background, as the next test's app finds the process.
        app.pause().stop();
        // The same one-second idle lets the background signal fire before the test ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
