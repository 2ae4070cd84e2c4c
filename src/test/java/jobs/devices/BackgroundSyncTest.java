package jobs.devices;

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
import app.di.AppComponent3;
import ble.device.DeviceModel;
import ble.service.BleSyncService;
import com.peldero.bfc.application.App;
import java.util.List;
import thermometer.ThermometerStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** D2 Background BLE sync: with a paired thermometer stored, the sync finds it, proves its keys and brings its readings in. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    private static final String AUTH_KEY = "000102030405060708090a0b0c0d0e0f";
    private static final String ENC_KEY = "f0e0d0c0b0a090807060504030201000";

    @Test
    public void theThermometersReadingsArriveAsPendingReadings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        BleSyncService sync = ((AppComponent3) App.Companion.getAppComponent()).bleSyncServiceProvider.get();
        AppDatabase db = sync.getPairedDeviceStore().getDatabase();
        db.getConsentDao().insert(new PairedDevice("device-1", "AA:BB:CC:DD:EE:FF",
                "sn-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0", DeviceModel.TS7.getModelName(), 1L,
                AUTH_KEY, ENC_KEY, "cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L));
        ThermometerStandIn thermometer = ThermometerStandIn.ts7("AA:BB:CC:DD:EE:FF", AUTH_KEY, ENC_KEY);
        thermometer.readyToPair = false;
        long measuredAt = System.currentTimeMillis() / 1000 - 3600;
        thermometer.measure(38.5f, measuredAt, 2);

        sync.startSyncingWithPairedVisibleDevices();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(scanner.getActiveScans().isEmpty());
        thermometer.advertiseTo(adapter, scanner.getScanCallbacks().iterator().next());

        // The sync runs on the app's background dispatcher; it ends by deleting what the device held.
        for (int i = 0; i < 300 && thermometer.stored() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        sync.stop(false);
        assertTrue(thermometer.authorized());
        assertEquals(0, thermometer.stored());
        List<PendingTemperatureReading> pending = db.getPendingTemperatureReadingDao().findBySerial("sn-1").executeAsList();
        assertEquals(1, pending.size());
        assertEquals(38.5, pending.get(0).getValue_(), 0.001);
        assertEquals(measuredAt * 1000, (long) pending.get(0).getMeasurementTimestamp());
    }
}
