package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateForegroundService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import ble.fwupdate.FirmwareUpdateFlowService;
import java.util.ArrayList;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import thermometer.ThermometerStandIn;
import ble.service.BleSyncService;
import iot.IotStandIn;
import java.nio.file.Path;
import app.clinical.PairedDevice;
import app.data.FirmwareUpdateManager;
import app.di.AppComponent3;
import app.mqtt.FirmwareJobsHandler;
import app.mqtt.JobMessageCallback;
import backend.ReplacementBackend;
import ble.device.DeviceModel;
import cognito.CognitoStandInRule;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import data.pairing.PairedDeviceStore;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import android.os.Looper;
import android.view.View;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.fwupdate.instructions.FirmwareUpdateInitialInstructionsActivity;
import com.peldero.bfc.ui.fwupdate.troubleshoot.TroubleshootActivity;
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.devicedetails.DeviceDetailsFragment;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D5 Firmware update: the job that comes over MQTT once the sync finds the device, its file downloaded and checked, or deleted when the job is withdrawn; instructions and the update screen, which transfers it to the stand-in thermometer (to its end, and after a retry) or offers troubleshooting when it cannot reach the device. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";
    private static final String JOB_TOPIC = "$aws/things/device-cloud-1/jobs/get/accepted";
    private static final String JOB_REQUEST = "$aws/things/device-cloud-1/jobs/get";
    private ReplacementBackend backend;
    private IotStandIn iot;
    private PairedDevice device;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        component().sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
        if (iot != null) {
            // The app's own disconnect (as when it goes to the background), so its MQTT client stops reconnecting.
            component().deviceMqttProvider.get().onAppBackground();
            iot.stop();
        }
    }

    private static AppComponent3 component() {
        return (AppComponent3) App.appComponent;
    }

    @Test
    public void aJobsFirmwareFileIsDownloadedCheckedAndKeptForTheDevice() throws Exception {
        byte[] binary = image();
        BleSyncService sync = jobOverMqtt(firmwareJob(binary));
        PairedDeviceStore store = sync.getPairedDeviceStore();
        // The file is written before the device's row names it.
        for (int i = 0; i < 200 && stored(store).getPendingUpdateVersion() == null; i++) idle();
        sync.stop(false);
        assertEquals("2.0.0", stored(store).getPendingUpdateVersion());
        assertArrayEquals(binary, component().firmwareUpdateManagerProvider.get().loadFirmwareFile(device).getBinary());
    }

    /** A job the service withdraws (its answer on the job topic without an execution) deletes the update the job had downloaded. */
    @Test
    public void aWithdrawnJobDeletesTheDownloadedUpdate() throws Exception {
        BleSyncService sync = jobOverMqtt(firmwareJob(image()));
        FirmwareUpdateManager files = component().firmwareUpdateManagerProvider.get();
        assertTrue(files.isFirmwareFileAvailable(device));

        iot.publishJob(JOB_TOPIC, "{}");
        PairedDeviceStore store = sync.getPairedDeviceStore();
        for (int i = 0; i < 200 && stored(store).getPendingUpdateVersion() != null; i++) idle();
        sync.stop(false);
        assertNull(stored(store).getPendingUpdateVersion());
        assertNull(stored(store).getPendingUpdateLocalFileName());
        assertFalse(files.isFirmwareFileAvailable(stored(store)));
    }

    /** The firmware image (44 bytes of metadata, then code). */
    private static byte[] image() {
        byte[] binary = new byte[150];
        for (int i = 0; i < binary.length; i++) binary[i] = (byte) (i * 7 + 3);
        return binary;
    }

    /** The paired device stored, its image zipped and served as the service serves it; returns the job document naming it. */
    private String firmwareJob(byte[] binary) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("ts7.bin"));
            out.write(binary);
        }
        backend.keepFile("/firmware/ts7-2.0.0.zip", "application/zip", zip.toByteArray());
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(zip.toByteArray())) sha1.append(String.format("%02x", b));
        device = new PairedDevice("device-1", MAC, "sn-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0",
                DeviceModel.TS7.getModelName(), 1L, AUTH_KEY, ENC_KEY, "device-cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L);
        component().bleSyncServiceProvider.get().getPairedDeviceStore().getDatabase().getConsentDao().insert(device);
        return "{\"execution\":{\"jobId\":\"job-7\",\"jobDocument\":{\"firmwareVersion\":\"2.0.0\",\"files\":[{\"fileName\":"
                + "\"https://api.service.example/firmware/ts7-2.0.0.zip\",\"checksum\":{\"inline\":{\"value\":\"<" + sha1
                + ">\"},\"hashAlgorithm\":\"<SHA1>\"}}]}}}";
    }

    /**
     * The sync finds the paired thermometer nearby, which links the device to AWS IoT (its
     * certificate from the IoT API, then MQTT); the job comes on the device's job topic and its file
     * is downloaded. Returns the running sync.
     */
    private BleSyncService jobOverMqtt(String job) throws Exception {
        iot = IotStandIn.start(Path.of("target", "iot"), signInService.standIn::gaveOut);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        BleSyncService sync = component().bleSyncServiceProvider.get();
        sync.startSyncingWithPairedVisibleDevices();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) idle();
        thermometer.advertiseTo(adapter, scanner.getScanCallbacks().iterator().next());
        // The service answers the app's request for its pending jobs, which the app sends once it listens for the answer.
        for (int i = 0; i < 1200 && !iot.asked(JOB_REQUEST); i++) idle();
        iot.publishJob(JOB_TOPIC, job);
        FirmwareUpdateManager files = component().firmwareUpdateManagerProvider.get();
        for (int i = 0; i < 200 && !files.isFirmwareFileAvailable(device); i++) idle();
        return sync;
    }

    /**
     * From the device tab: the thermometer's details, open while the sync finds it, offer the
     * update; the update screen runs it to its end, offering no retry while the device reboots into
     * the new image; back on the tab, the details show the new version.
     */
    @Test
    public void anUpdateRunsFromTheDeviceTabToItsEnd() throws Exception {
        byte[] binary = downloadedFirmware();
        ActivityController<MainNavActivity> main = Robolectric.buildActivity(MainNavActivity.class,
                new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice)).setup();
        idle();
        RecyclerView list = main.get().findViewById(R.id.deviceTabRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        tap(list.getChildAt(0));
        idle();
        DeviceTabFragment tab = (DeviceTabFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.navHostContainer);
        View details = tab.getChildFragmentManager().findFragmentByTag(DeviceDetailsFragment.class.getSimpleName()).requireView();
        ThermometerStandIn thermometer = thermometerInReach(binary.length);
        thermometer.firmwareVersion = "2.0.0"; // what it reports once it runs the new image

        tap(details.findViewById(R.id.updateDeviceButton));
        main.pause().stop();
        FirmwareUpdateActivity screen = openUpdate(shadowOf(main.get()).getNextStartedActivity());
        View complete = screen.findViewById(R.id.completeButton);
        View retry = screen.findViewById(R.id.retryButton);
        boolean retryOffered = false;
        for (int i = 0; i < 600 && complete.getVisibility() != View.VISIBLE; i++) {
            advertise(thermometer);
            retryOffered |= retry.getVisibility() == View.VISIBLE;
        }
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertFalse(retryOffered);
        assertArrayEquals(binary, thermometer.flashed());
        assertEquals(22, thermometer.metadata().length);
        PairedDevice updated = stored(component().bleSyncServiceProvider.get().getPairedDeviceStore());
        assertEquals("2.0.0", updated.getFirmwareVersion());
        assertTrue(!component().firmwareUpdateManagerProvider.get().isFirmwareFileAvailable(updated));

        tap(complete);
        main.restart().resume();
        idle();
        assertEquals("2.0.0", ((TextView) details.findViewById(R.id.firmware)).getText().toString());
    }

    @Test
    public void aTransferThatFailsOnceCompletesAfterTheScreensRetry() throws Exception {
        byte[] binary = downloadedFirmware();
        ThermometerStandIn thermometer = thermometerInReach(binary.length);
        thermometer.firmwareVersion = "2.0.0"; // what it reports once it runs the new image
        thermometer.failOnceAtBlock = 4;
        PairedDeviceStore store = component().bleSyncServiceProvider.get().getPairedDeviceStore();

        // First run: the device fails a block's flash; the screen offers a retry.
        FirmwareUpdateActivity screen = openUpdate(new Intent().putExtra("pairedDeviceUuid", "device-1"));
        FirmwareUpdateFlowService flow = component().firmwareUpdateFlowProvider.get();
        View retry = screen.findViewById(R.id.retryButton);
        for (int i = 0; i < 400 && (retry.getVisibility() != View.VISIBLE || flow.getUpdating()); i++) advertise(thermometer);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertNull(thermometer.flashed());
        assertEquals(Long.valueOf(1), stored(store).getPendingUpdateFailureCount());

        // The retry: the instructions again, then the whole image goes over and the device reboots with it.
        tap(retry);
        FirmwareUpdateActivity again = openUpdate(shadowOf(screen).getNextStartedActivity());
        View complete = again.findViewById(R.id.completeButton);
        for (int i = 0; i < 600 && complete.getVisibility() != View.VISIBLE; i++) advertise(thermometer);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertArrayEquals(binary, thermometer.flashed());
        assertEquals("2.0.0", stored(store).getFirmwareVersion());
    }

    /** Leaving the update screen mid-transfer hands the update to the foreground service's notification, which ends with it. */
    @Test
    public void aPausedUpdateRunsOnUnderAForegroundNotification() throws Exception {
        byte[] binary = downloadedFirmware();
        ThermometerStandIn thermometer = thermometerInReach(binary.length);
        thermometer.firmwareVersion = "2.0.0"; // what it reports once it runs the new image
        Intent start = new Intent().putExtra("pairedDeviceUuid", "device-1");
        ActivityController<FirmwareUpdateActivity> screen = Robolectric.buildActivity(FirmwareUpdateActivity.class, start).setup();
        FirmwareUpdateFlowService flow = component().firmwareUpdateFlowProvider.get();
        for (int i = 0; i < 200 && !flow.getUpdating(); i++) advertise(thermometer);

        ShadowApplication started = shadowOf(RuntimeEnvironment.getApplication());
        while (started.getNextStartedService() != null) { } // the visible screen's stop of the service
        screen.pause();
        Intent paused = started.getNextStartedService();
        assertEquals(FirmwareUpdateForegroundService.START_ACTION, paused.getAction());
        ServiceController<FirmwareUpdateForegroundService> service =
                Robolectric.buildService(FirmwareUpdateForegroundService.class, paused).create().startCommand(0, 1);
        assertEquals("Firmware update in progress... ", shadowOf(service.get()).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        for (int i = 0; i < 600 && !shadowOf(service.get()).isStoppedBySelf(); i++) advertise(thermometer);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertArrayEquals(binary, thermometer.flashed());
    }

    @Test
    public void theFifthFailedTransferGivesTheUpdateUp() throws Exception {
        downloadedFirmware();
        ThermometerStandIn thermometer = thermometerInReach(150);
        thermometer.failOnceAtBlock = 2;
        FirmwareUpdateManager files = component().firmwareUpdateManagerProvider.get();
        PairedDeviceStore store = component().bleSyncServiceProvider.get().getPairedDeviceStore();
        for (int i = 0; i < 4; i++) files.incrementFailureCount(stored(store));

        FirmwareUpdateActivity screen = openUpdate(new Intent().putExtra("pairedDeviceUuid", "device-1"));
        FirmwareUpdateFlowService flow = component().firmwareUpdateFlowProvider.get();
        View troubleshoot = screen.findViewById(R.id.troubleshootButton);
        for (int i = 0; i < 400 && (troubleshoot.getVisibility() != View.VISIBLE || flow.getUpdating()); i++) advertise(thermometer);
        // Given up: no retry, the downloaded file is dropped and the device keeps its version.
        assertEquals(View.VISIBLE, troubleshoot.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.retryButton).getVisibility());
        assertNull(thermometer.flashed());
        assertTrue(!files.isFirmwareFileAvailable(stored(store)));
        assertEquals("1.0.4", stored(store).getFirmwareVersion());
    }

    /** The paired device's job file, served zipped, downloaded and checked by the app's job handler; returns the image. */
    private byte[] downloadedFirmware() throws Exception {
        byte[] binary = image();
        String job = firmwareJob(binary);
        new JobMessageCallback(new FirmwareJobsHandler(component().deviceMqttProvider.get(), device)).invoke(job);
        FirmwareUpdateManager files = component().firmwareUpdateManagerProvider.get();
        for (int i = 0; i < 200 && !files.isFirmwareFileAvailable(device); i++) idle();
        assertTrue(files.isFirmwareFileAvailable(device));
        return binary;
    }

    private ShadowBluetoothLeScanner scanner;
    private BluetoothAdapter adapter;

    /** The paired thermometer switched on: the app's background sync finds and connects to it. */
    private ThermometerStandIn thermometerInReach(int imageLength) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        scanner = shadowOf(adapter.getBluetoothLeScanner());
        ThermometerStandIn thermometer = ThermometerStandIn.ts7(MAC, AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        thermometer.imageLength = imageLength;
        PairedDeviceStore store = component().bleSyncServiceProvider.get().getPairedDeviceStore();
        component().bleSyncServiceProvider.get().startSyncingWithPairedVisibleDevices();
        // The sync ends by keeping the device's information, its firmware version among it.
        for (int i = 0; i < 200 && !thermometer.firmwareVersion.equals(stored(store).getFirmwareVersion()); i++) advertise(thermometer);
        assertEquals(thermometer.firmwareVersion, stored(store).getFirmwareVersion());
        return thermometer;
    }

    /** The instructions screen opened with this intent, and the update screen its next button opens. */
    private static FirmwareUpdateActivity openUpdate(Intent start) {
        FirmwareUpdateInitialInstructionsActivity instructions = Robolectric.buildActivity(
                FirmwareUpdateInitialInstructionsActivity.class, start).setup().get();
        tap(instructions.findViewById(R.id.nextButton));
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, shadowOf(instructions).getNextStartedActivity()).setup().get();
    }

    /** The device advertises (in its current mode) to whichever scans the app runs, while time passes. */
    private void advertise(ThermometerStandIn thermometer) throws Exception {
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) thermometer.advertiseTo(adapter, callback);
        idle();
    }

    private static PairedDevice stored(PairedDeviceStore store) {
        return store.getDatabase().getConsentDao().findByKey(MAC).executeAsOneOrNull();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdateThatCannotReachTheDeviceOffersTroubleshooting() throws Exception {
        Intent start = new Intent().putExtra("pairedDeviceUuid", "device-1");
        FirmwareUpdateInitialInstructionsActivity instructions = Robolectric.buildActivity(
                FirmwareUpdateInitialInstructionsActivity.class, start).setup().get();
        tap(instructions.findViewById(R.id.nextButton));
        Intent update = shadowOf(instructions).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("device-1", update.getStringExtra("pairedDeviceUuid"));
        assertTrue(instructions.isFinishing());

        // No thermometer can be had: the update stops at the device and the screen offers the ways out.
        FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class, update).setup().get();
        View troubleshoot = screen.findViewById(R.id.troubleshootButton);
        for (int i = 0; i < 100 && troubleshoot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, troubleshoot.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contactUsButton).getVisibility());

        tap(troubleshoot);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(TroubleshootActivity.class.getName(), help.getComponent().getClassName());
        TroubleshootActivity troubleshootScreen = Robolectric.buildActivity(TroubleshootActivity.class, help).setup().get();
        assertTrue(!troubleshootScreen.isFinishing());
    }
}
