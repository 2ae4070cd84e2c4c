/*
 * Each test signs a confirmed account in through the app's session store and seeds the backend
 * with a timeline and a note under the "seed" token. It then runs SyncServiceImpl.sync and polls
 * the local note repository or the backend until the expected state shows. The note repository
 * comes from the app graph, so the sync writes to and the test reads from the same store.
 */
package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.clinical.Note;
import app.timeline.event.NotesItem;
import app.di.AppComponent3;
import app.fensalor.RecordRepository;
import backend.ReplacementBackend;
import com.google.gson.JsonObject;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import cognito.CognitoStandInRule;
import java.util.function.BooleanSupplier;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * H1 Cloud sync of timeline data, through the app's SyncService against the replacement backend: a note made on
 * the server syncs down, one made locally syncs up, and a local delete reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineSyncJobTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        // Tokens issued by the sign-in service are accepted, so requests made by the signed-in app
        // pass.
        backend.acceptTokensOf(signInService.standIn::issued);
        // Lets the setup's own POSTs, sent with the literal token "seed", reach the closed
        // timeline paths.
        backend.allowToken("seed");
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        graph().threadPoolProvider.get().setAwsConfig(StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        // Signing in before any sync makes the app's requests carry an issued token.
        graph().sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        // A profile with a note, as another phone of the family left them on the server.
        StartTest.send("POST", "/therms/timelines", "{\"id\":\"t1\",\"firstName\":\"Mia\",\"ownerUUID\":\"u1\"}", "seed");
        StartTest.send("POST", "/therms/timelines/t1/note", "{\"id\":\"n-server\",\"timelineId\":\"t1\",\"content\":\"From the clinic\","
                + "\"when\":\"2026-01-02T08:00:00Z\",\"lastUpdateTimestamp\":\"2026-01-02T08:00:00Z\"}", "seed");
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private static AppComponent3 graph() {
        return (AppComponent3) App.appComponent;
    }

    /**
     * Starts one sync, then polls up to 200 times with 50 ms sleeps, about ten seconds, idling the
     * main looper so posted work runs. A timeout returns silently, so the assertion after each
     * call is what fails.
     */
    private static void syncUntil(BooleanSupplier done) throws InterruptedException {
        graph().syncServiceImplProvider.get().sync();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Returns null when timeline t1 has no item with that id; callers that call get on the result
     * then throw NullPointerException.
     */
    private JsonObject serverItem(String id) {
        return backend.items("t1").stream().filter(i -> i.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    @Test
    public void notesSyncDownUpAndTheirDeleteReachesTheServer() throws Exception {
        RecordRepository notes = graph().timelineRepositoryProvider.get().getNotes();
        // getAppointment stays null until the downloaded note is stored.
        syncUntil(() -> notes.getAppointment("n-server") != null);
        assertEquals("From the clinic", notes.getAppointment("n-server").getContent());

        graph().timelineRepositoryProvider.get().updateNote(new Note("n-local", "t1", null, null, null, 0L, 0L,
                1_767_340_800_000L, 1_767_340_800_000L, 1_767_340_800_000L, 0L, "Slept badly", 0L), 1_767_340_800_000L);
        // Uploaded once the sync has stored the server's answer locally.
        syncUntil(() -> Long.valueOf(1L).equals(notes.getAppointment("n-local").isInCloud()) && Long.valueOf(1L).equals(notes.getAppointment("n-local").isSynced()));
        assertEquals("Slept badly", serverItem("n-local").get("content").getAsString());

        Note kept = notes.getAppointment("n-local");
        assertNotNull(kept);
        // The timeline's delete: a soft delete that the next sync uploads.
        graph().newDeviceRepository().saveItem(new NotesItem(kept.getUserCreatedTimestamp(), kept));
        // has is checked before get because isDeleted is absent until the delete is uploaded; the
        // flag is compared as the string "true".
        syncUntil(() -> serverItem("n-local").has("isDeleted") && serverItem("n-local").get("isDeleted").getAsString().equals("true"));
        assertEquals("true", serverItem("n-local").get("isDeleted").getAsString());
    }
}
