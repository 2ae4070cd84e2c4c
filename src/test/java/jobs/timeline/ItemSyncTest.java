/*
 * Checks end to end that a note saved on the add-note screen, for a profile not yet uploaded,
 * reaches the backend once the app's sync runs. Before each test a sign-in rule and
 * ReplacementBackend are running, the backend accepts the tokens that rule issued, and a config is
 * put under a provisioning path through StartTest. The test confirms and signs in an account,
 * saves its user locally, stores a new profile and adds the note. It then opens WelcomeActivity
 * with a valid session, which starts the sync, and polls the backend until the profile's items
 * arrive.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.clinical.User;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.additem.note.AddNoteActivity;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** E8: a note added for a signed-in user's new profile is uploaded, with the profile, by the app's sync. */
@RunWith(RobolectricTestRunner.class)
public class ItemSyncTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        // Kept in a field so that stop can shut the backend down even when the test fails.
        backend = ReplacementBackend.startTrusted();
        // Ties the backend's token check to the tokens the sign-in rule issued, so requests made
        // under the session signed in below are accepted.
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        // The null check covers a start that threw before the field was set.
        if (backend != null) backend.stop();
    }

    @Test
    public void addedNoteReachesTheBackend() throws Exception {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        Profiles.graph().sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        // Saves the user record locally, so the app has a signed-in user without fetching one from
        // the backend.
        Profiles.graph().onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 0L, 1L, 1L,
                "Ada", "Lovelace", "ada@example.org", "UTC", "en", "US", null, null, null, "CreateProfiles,PairDevice",
                null, null, null, 0L, null));
        // storeNew leaves the profile flagged as not yet uploaded, so the sync has to send the
        // profile as well as the note.
        String mia = Profiles.storeNew("Mia", 400);

        // The trampoline covers only the note save and is reset right after it. The sync started
        // later therefore runs on real io threads, which is why the wait below sleeps.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A null note uuid opens the add-note screen without an existing note.
        AddNoteActivity note = Robolectric.buildActivity(AddNoteActivity.class, new Intent()
                .putExtra(AddNoteActivity.TIMELINE_UUID, mia).putExtra(AddNoteActivity.NOTE_UUID, (String) null)).setup().get();
        type(((TextInputLayout) note.findViewById(R.id.addNoteText)).getEditText(), "Slept badly");
        tap(note.findViewById(R.id.addNoteSaveToTimeline));
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.reset();

        // Welcome, opened with the signed-in session, starts the sync service and opens the main screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("isSessionValidParam", true)).setup().get();
        // Welcome's next started activity must be the main screen, which confirms that the
        // signed-in path was taken.
        assertEquals(MainNavActivity.class.getName(), StartTest.nextStarted(welcome).getComponent().getClassName());

        List<JsonObject> items = backend.items(mia);
        // Polls up to 200 times with 50 ms sleeps, about 10 seconds in all. Each turn idles the
        // main looper so that work the sync posts there also runs.
        for (int i = 0; i < 200 && items.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            items = backend.items(mia);
        }
        // The backend's log serves as the failure message, so a wrong count shows which requests
        // actually arrived.
        assertEquals(String.valueOf(backend.log), 1, items.size());
        assertEquals("note", items.get(0).get("type").getAsString());
        assertTrue(items.get(0).toString().contains("Slept badly"));
    }
}
