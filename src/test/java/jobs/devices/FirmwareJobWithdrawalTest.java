package jobs.devices;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import app.clinical.PairedDevice;
import app.data.FirmwareUpdateManager;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import ble.device.DeviceModel;
import ble.service.BleSyncService;
import cognito.CognitoStandInRule;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import data.pairing.PairedDeviceStore;
import iot.IotStandIn;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import thermometer.ThermometerStandIn;

/** D5 Firmware update: a job the service withdraws (its answer on the job topic without an execution) deletes the update the job had downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareJobWithdrawalTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";
    private static final String JOB_TOPIC = "$aws/things/device-cloud-1/jobs/get/accepted";
    private ReplacementBackend backend;
    private IotStandIn iot;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        component().sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        iot = IotStandIn.start(Path.of("target", "iot"));
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
        if (iot != null) {
            component().deviceMqttProvider.get().onAppBackground();
            iot.stop();
        }
    }

    private static AppComponent3 component() {
        return (AppComponent3) App.appComponent;
    }

    @Test
    public void aWithdrawnJobDeletesTheDownloadedUpdate() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ts7.bin"));
            out.write(new byte[150]);
        }
        backend.keepFile("/firmware/ts7-2.0.0.zip", "application/zip", zip.toByteArray());
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(zip.toByteArray())) sha1.append(String.format("%02x", b));
        PairedDevice device = new PairedDevice("device-1", MAC, "sn-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0",
                DeviceModel.TS7.getModelName(), 1L, AUTH_KEY, ENC_KEY, "device-cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L);
        BleSyncService sync = component().bleSyncServiceProvider.get();
        PairedDeviceStore store = sync.getPairedDeviceStore();
        store.getDatabase().getConsentDao().insert(device);

        // The sync finds the thermometer, which links the device over MQTT; its job comes and is downloaded.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        sync.startSyncingWithPairedVisibleDevices();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) idle();
        thermometer.advertiseTo(adapter, scanner.getScanCallbacks().iterator().next());
        for (int i = 0; i < 1200 && !iot.subscribed(JOB_TOPIC); i++) idle();
        iot.publishJob(JOB_TOPIC, "{\"execution\":{\"jobId\":\"job-7\",\"jobDocument\":{\"firmwareVersion\":\"2.0.0\",\"files\":[{\"fileName\":"
                + "\"https://api.service.example/firmware/ts7-2.0.0.zip\",\"checksum\":{\"inline\":{\"value\":\"<" + sha1
                + ">\"},\"hashAlgorithm\":\"<SHA1>\"}}]}}}");
        FirmwareUpdateManager files = component().firmwareUpdateManagerProvider.get();
        for (int i = 0; i < 200 && !files.isFirmwareFileAvailable(device); i++) idle();
        assertTrue(files.isFirmwareFileAvailable(device));

        iot.publishJob(JOB_TOPIC, "{}");
        for (int i = 0; i < 200 && stored(store).getPendingUpdateVersion() != null; i++) idle();
        sync.stop(false);
        assertNull(stored(store).getPendingUpdateVersion());
        assertNull(stored(store).getPendingUpdateLocalFileName());
        assertFalse(files.isFirmwareFileAvailable(stored(store)));
    }

    private static PairedDevice stored(PairedDeviceStore store) {
        return store.getDatabase().getConsentDao().findByKey(MAC).executeAsOneOrNull();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
