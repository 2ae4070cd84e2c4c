package jobs.support;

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
import java.nio.file.Path;
import jobs.account.SignUpTest;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: a sync run of the signed-in app uploads a stored BLE log entry to the backend and marks it synced. */
@RunWith(RobolectricTestRunner.class)
public class BleLogUploadTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        Path dir = Path.of("target", "backend");
        backend = ReplacementBackend.start(443, dir);
        backend.useAsTrustStore(dir);
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    @Test
    public void aStoredEntryIsUploadedOnTheNextSync() throws Exception {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        ((AppComponent3) App.appComponent).sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        AppComponent graph = AppComponentHolder.instance;
        // The row as BleLogStore keeps a BleLogger line while BLE logs are on.
        graph.getEncryptedDb().getDeviceDao().insert(new BleLog("log-1", "session-1", System.currentTimeMillis() - 1000, 0L, 1L,
                "scan failed", "Pixel", "google", "35", "ranchu"));

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> graph.getSyncManager().trySync(done));

        assertTrue(backend.log.toString(), backend.records("/mobile/devices/ble/session-1/entry").toString().contains("scan failed"));
        // Stored again as synced: no unsynced entry is left.
        assertNull(graph.getEncryptedDb().getDeviceDao().getByCreationTimestamp(System.currentTimeMillis()).executeAsOneOrNull());
    }
}
