package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.PairedDevice;
import app.clinical.Timeline;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import ble.device.DeviceModel;
import ble.service.BleSyncService;
import ble.service.ReadingTimelineAssigner;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import java.nio.file.Path;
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
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;
import thermometer.ThermometerStandIn;

/** D4 Synced readings to a profile: a reading the stand-in thermometer held arrives by sync and is assigned, after the age warning, to a profile of another age. */
@RunWith(RobolectricTestRunner.class)
public class SyncedReadingAssignmentTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        Path dir = Path.of("target", "backend");
        backend = ReplacementBackend.start(443, dir);
        backend.useAsTrustStore(dir);
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        ((AppComponent3) App.appComponent).sessionStoreProvider.get().signInObservable("ada@example.org", "Secret-123").blockingGet();
        backend.keepTimeline("{\"id\":\"device-cloud-1\",\"timelineVersion\":1}");
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    @Test
    public void aSyncedReadingOfAnotherAgeWarnsAndIsAssignedOnContinue() throws Exception {
        AppComponent3 component = (AppComponent3) App.appComponent;
        long now = System.currentTimeMillis();
        // A profile aged ten years; the thermometer measured in its 3-36 months mode.
        component.cmsTimelineRepositoryProvider.get().save(new Timeline("t-1", "Ann", null, null, now, now,
                now - 10L * 365 * 24 * 3600 * 1000, null, null, null, null, null, 0L, null, null, null, 0L, 0L, null));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        BleSyncService sync = component.bleSyncServiceProvider.get();
        sync.getPairedDeviceStore().getDatabase().getConsentDao().insert(new PairedDevice("device-1", "AA:BB:CC:DD:EE:FF",
                "sn-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0", DeviceModel.TS7.getModelName(), 1L,
                AUTH_KEY, ENC_KEY, "device-cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L));
        ThermometerStandIn thermometer = ThermometerStandIn.ts7("AA:BB:CC:DD:EE:FF", AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        thermometer.measure(38.5f, now / 1000 - 3600, 2);

        sync.startSyncingWithPairedVisibleDevices();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) idle(50);
        thermometer.advertiseTo(adapter, scanner.getScanCallbacks().iterator().next());
        ReadingTimelineAssigner assigner = component.readingTimelineAssignerProvider.get();
        for (int i = 0; i < 300 && thermometer.stored() > 0; i++) idle(50);
        sync.stop(false);
        assertEquals(1, assigner.getPendingReadings().size());

        ManageMeasurementsActivity screen = Robolectric.buildActivity(ManageMeasurementsActivity.class).setup().get();
        idle(300);
        RecyclerView readings = screen.findViewById(R.id.measurementsRecycler);
        RecyclerView profiles = screen.findViewById(R.id.timelinesRecycler);
        // No profile is of the reading's age, so none is chosen for it: the user picks both.
        assertNull(screen.getViewModel().selectedTimeline);
        readings.findViewHolderForAdapterPosition(0).itemView.performClick();
        profiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reassignTimelineItem).performClick();
        screen.findViewById(R.id.assignButton).performClick();
        idle(50);

        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getText(R.string.measurement_not_match_profile).toString(),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, assigner.getPendingReadings().size());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        assertTrue(assigner.getPendingReadings().isEmpty());
        List<?> stored = assigner.getTimelineStore().getTemperatures().getInRange("t-1", 0L, now);
        assertEquals(1, stored.size());
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
