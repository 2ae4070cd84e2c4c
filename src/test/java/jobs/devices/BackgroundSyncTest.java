package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.clinical.AppDatabase;
import app.clinical.PairedDevice;
import app.clinical.PendingTemperatureReading;
import app.clinical.TemperatureMeasurement;
import app.clinical.Timeline;
import androidx.recyclerview.widget.RecyclerView;
import ble.service.ReadingTimelineAssigner;
import com.kaz.braunthermometer.R;
import android.content.Intent;
import app.clinical.User;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.splash.SplashActivity;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import org.robolectric.Robolectric;
import app.di.AppComponent3;
import app.di.AppComponentHolder;
import ble.device.DeviceModel;
import ble.service.BleSyncService;
import com.peldero.bfc.application.App;
import java.util.List;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.gson.JsonObject;
import com.peldero.bfc.application.StartTest;
import java.time.Instant;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import thermometer.ThermometerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** D2 Background BLE sync: the sync finds the paired stand-in thermometer, proves its keys and takes its readings to the device's timeline at the service; the manage screen assigns a synced reading to a profile, and the app's sync brings the device's pending readings down. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        ((AppComponent3) App.appComponent).sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        // The device's own timeline at the service, where its readings are kept until assigned.
        backend.keepTimeline("{\"id\":\"device-cloud-1\",\"timelineVersion\":1}");
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";

    private BleSyncService sync;
    private AppDatabase db;

    /** A TS7 stored as paired under this device id at the service. */
    private void pairDevice(String deviceId) {
        sync = ((AppComponent3) App.Companion.getAppComponent()).bleSyncServiceProvider.get();
        db = sync.getPairedDeviceStore().getDatabase();
        db.getConsentDao().insert(new PairedDevice("device-1", "AA:BB:CC:DD:EE:FF",
                "sn-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0", DeviceModel.TS7.getModelName(), 1L,
                AUTH_KEY, ENC_KEY, deviceId, null, null, null, 0L, null, 0L, 0L, null, null, 0L));
    }

    /** A TS7 paired under this device id at the service, holding one reading; the sync finds it. */
    private ThermometerStandIn syncedThermometer(String deviceId, long measuredAt) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        pairDevice(deviceId);
        ThermometerStandIn thermometer = ThermometerStandIn.ts7("AA:BB:CC:DD:EE:FF", AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        thermometer.measure(38.5f, measuredAt, 2);

        sync.startSyncingWithPairedVisibleDevices();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(scanner.getActiveScans().isEmpty());
        thermometer.advertiseTo(adapter, scanner.getScanCallbacks().iterator().next());
        return thermometer;
    }

    @Test
    public void theReadingsGoToTheDevicesTimelineAndAreAssignedToAProfile() throws Exception {
        long now = System.currentTimeMillis();
        // A profile of the reading's age (the thermometer's 3-36 months mode), not yet at the service.
        ((AppComponent3) App.Companion.getAppComponent()).cmsTimelineRepositoryProvider.get().save(new Timeline("profile-mia",
                "Mia", "Doe", "owner-1", now, now, now - 400L * 86_400_000L, null, "12345", "FEMALE", 0L, 1L, 0L, "", 0.0, 0.0, 0L, 0L, "#4A90E2"));
        long measuredAt = now / 1000 - 3600;
        ThermometerStandIn thermometer = syncedThermometer("device-cloud-1", measuredAt);

        // The sync runs on the app's background dispatcher; it ends by deleting what the device
        // held, once the service has the readings, and stamping the device's last sync.
        awaitLastSync();
        sync.stop(false);
        assertTrue(thermometer.authorized());
        assertEquals(0, thermometer.stored());
        List<JsonObject> kept = backend.items("device-cloud-1");
        assertEquals(1, kept.size());
        assertEquals("38.5", kept.get(0).get("temperature").getAsString());
        // Uploaded now (epoch seconds given as such, not as milliseconds).
        assertEquals(System.currentTimeMillis(), (double) Instant.parse(kept.get(0).get("originalReadingTimestamp").getAsString()).toEpochMilli(), 600_000);
        // Dated by the device's clock against the phone's, read a moment apart.
        assertEquals(measuredAt * 1000, (double) Instant.parse(kept.get(0).get("smartReadingTimestampUtc").getAsString()).toEpochMilli(), 2000);

        // The reading waits on the manage screen, with the only profile of its age chosen.
        ManageMeasurementsActivity screen = ManageMeasurementsTest.fromTheDeviceTab();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.measurementsRecycler)).getAdapter().getItemCount());
        assertEquals("profile-mia", screen.getViewModel().selectedTimeline.uuid);
        tap(screen.findViewById(R.id.assignButton));
        ManageMeasurementsTest.idle();

        assertEquals(TimelineActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        ReadingTimelineAssigner assigner = ((AppComponent3) App.Companion.getAppComponent()).readingTimelineAssignerProvider.get();
        assertTrue(assigner.getPendingReadings().isEmpty());
        List<TemperatureMeasurement> stored = assigner.getTimelineStore().getTemperatures().getInRange("profile-mia", 0L, System.currentTimeMillis());
        assertEquals(1, stored.size());
        assertEquals(38.5, stored.get(0).getValue(), 0.001);
        // The app's sync, which the assignment starts, takes the profile and its reading to the service.
        List<JsonObject> profileItems = backend.items("profile-mia");
        for (int i = 0; i < 600 && profileItems.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            profileItems = backend.items("profile-mia");
        }
        assertEquals(String.valueOf(backend.log), 1, profileItems.size());
        assertEquals("temperature", profileItems.get(0).get("type").getAsString());
        assertEquals("38.5", profileItems.get(0).get("temperature").getAsString());
    }

    @Test
    public void theAppsSyncBringsTheDevicesPendingReadingsDownAndTakesAssignedOnesAway() throws Exception {
        // The onboarded user opens the app (the splash, then Welcome, with every step done) and a profile's timeline.
        ((AppComponent3) App.appComponent).onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 1L, 1L, 1L, "Ada", "Lovelace",
                "ada@example.org", "UTC", "en", "US", null, null, null, "CreateProfiles,PairDevice", null, null, null, 0L, null));
        StartTest.emptyCatalogues();
        Intent welcome = StartTest.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        StartTest.nextStarted(Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get());
        long now = System.currentTimeMillis();
        ((AppComponent3) App.Companion.getAppComponent()).cmsTimelineRepositoryProvider.get().save(new Timeline("profile-mia",
                "Mia", "Doe", "owner-1", now, now, now - 400L * 86_400_000L, null, "12345", "FEMALE", 0L, 1L, 0L, "", 0.0, 0.0, 0L, 0L, "#4A90E2"));
        TimelineActivity open = Robolectric.buildActivity(TimelineActivity.class, new Intent().putExtra("TIMELINE_ID", "profile-mia")).setup().get();
        pairDevice("device-cloud-1");
        long at = System.currentTimeMillis() - 3_600_000L;
        // This phone took r-2 earlier; another phone then assigned it and took r-1 from the thermometer.
        db.getPendingTemperatureReadingDao().insert(new PendingTemperatureReading("r-2", 37.9, "C", "sn-1", at, 8L, 0L, 1L, 1L, "monthsAbove36", "none", 1L, 0L));
        backend.keepItem("device-cloud-1", "measurement", uploaded("r-1", "38.2", at, false));
        backend.keepItem("device-cloud-1", "measurement", uploaded("r-2", "37.9", at, true));

        // The app's sync, as the app starts it after each change.
        AppComponentHolder.instance.getSyncManager().start(true);
        ReadingTimelineAssigner assigner = ((AppComponent3) App.Companion.getAppComponent()).readingTimelineAssignerProvider.get();
        for (int i = 0; i < 600 && assigner.getStore().getByUuid("r-1") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<PendingTemperatureReading> pending = assigner.getPendingReadings();
        assertEquals(1, pending.size());
        assertEquals("r-1", pending.get(0).getUUID());
        assertEquals(38.2, pending.get(0).getValue_(), 0.001);
        assertEquals(at, (long) pending.get(0).getMeasurementTimestamp());
        // Deleted at the service and gone from the thermometer: nothing is left to keep it.
        assertEquals(null, assigner.getStore().getByUuid("r-2"));
        // The reading new to this phone is announced to the open screen, which then offers it for assignment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(open.hasPendingMeasurement());
    }

    /** A reading of the device's timeline as the app uploads it (deleted once assigned and gone from the thermometer). */
    private static String uploaded(String id, String celsius, long at, boolean deleted) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("timelineId", "device-cloud-1");
        o.addProperty("temperature", celsius);
        o.addProperty("unit", "C");
        o.addProperty("smartReadingTimestampUtc", Instant.ofEpochMilli(at).toString());
        o.addProperty("readingDurationSeconds", "8");
        o.addProperty("ageSmartRange", "monthsAbove36");
        o.addProperty("parsedError", "none");
        o.addProperty("isDeleted", String.valueOf(deleted));
        o.addProperty("isDeletedFromDevice", "true");
        o.addProperty("toBeDeletedWhenDeletedFromDevice", String.valueOf(deleted));
        return o.toString();
    }

    /** Waits until the sync has stamped the device's last sync, its last step. */
    private PairedDevice awaitLastSync() throws InterruptedException {
        PairedDevice stored = null;
        for (int i = 0; i < 600 && (stored == null || stored.getLastSyncTimestamp() == 0L); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = db.getConsentDao().findByKey("AA:BB:CC:DD:EE:FF").executeAsOneOrNull();
        }
        return stored;
    }

    @Test
    public void readingsTheServiceCannotTakeStayOnTheDevice() throws Exception {
        // No timeline at the service for this device.
        ThermometerStandIn thermometer = syncedThermometer("device-cloud-2", System.currentTimeMillis() / 1000 - 3600);

        // The sync goes on to its end, which stamps the device's last sync.
        PairedDevice stored = awaitLastSync();
        sync.stop(false);
        assertTrue(stored.getLastSyncTimestamp() > 0L);
        assertEquals(1, thermometer.stored());
        assertTrue(backend.items("device-cloud-2").isEmpty());
    }
}
