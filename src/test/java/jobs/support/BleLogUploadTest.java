package jobs.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.clinical.BleLog;
import app.di.AppComponent;
import app.di.AppComponent3;
import app.di.AppComponentHolder;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import jobs.account.SignUpTest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sync run of the signed-in app uploads a stored BLE log entry to the backend and marks it synced. */
@RunWith(RobolectricTestRunner.class)
public class BleLogUploadTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Signs in through the app and keeps BLE log lines as BleLogStore keeps a BleLogger line while BLE logs are on. */
    private AppComponent signedInWithLogs(String... lines) {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        ((AppComponent3) App.appComponent).sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        AppComponent graph = AppComponentHolder.instance;
        long at = System.currentTimeMillis() - 60_000;
        for (String line : lines) {
            graph.getEncryptedDb().getDeviceDao().insert(new BleLog("log-" + at, "session-1", at++, 0L, 1L, line, "Pixel", "google", "35", "ranchu"));
        }
        return graph;
    }

    private static void sync(AppComponent graph) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> graph.getSyncManager().trySync(done));
    }

    @Test
    public void aStoredEntryIsUploadedOnTheNextSync() throws Exception {
        AppComponent graph = signedInWithLogs("scan failed");

        sync(graph);

        assertTrue(backend.log.toString(), backend.records("/mobile/devices/ble/session-1/entry").toString().contains("scan failed"));
        // Stored again as synced: no unsynced entry is left.
        assertNull(graph.getEncryptedDb().getDeviceDao().getByCreationTimestamp(System.currentTimeMillis()).executeAsOneOrNull());
    }

    /** A run uploads at most 20 entries; the rest wait for the next run. */
    @Test
    public void aRunUploadsAtMostTwentyEntries() throws Exception {
        String[] lines = new String[25];
        for (int i = 0; i < lines.length; i++) lines[i] = "line " + i;
        AppComponent graph = signedInWithLogs(lines);

        sync(graph);
        assertEquals(20, backend.records("/mobile/devices/ble/session-1/entry").size());
        sync(graph);
        assertEquals(25, backend.records("/mobile/devices/ble/session-1/entry").size());
    }
}
