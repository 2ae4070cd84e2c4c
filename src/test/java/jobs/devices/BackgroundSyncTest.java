package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelUuid;
import org.robolectric.RuntimeEnvironment;
import app.clinical.PairedDevice;
import app.di.AppComponent3;
import ble.device.DeviceModel;
import ble.service.BleSyncService;
import com.peldero.bfc.application.App;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** D2 Background BLE sync: with a paired thermometer stored, the sync scans for it (the device edge). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {
    @Test
    public void syncScansForThePairedThermometer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        BleSyncService sync = ((AppComponent3) App.Companion.getAppComponent()).bleSyncServiceProvider.get();
        sync.getPairedDeviceStore().getDatabase().getConsentDao().insert(new PairedDevice("device-1", "AA:BB:CC:DD:EE:FF",
                "SN-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0", DeviceModel.TS7.getModelName(), 1L,
                "challenge", "key", "cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L));

        sync.startSyncingWithPairedVisibleDevices();
        // The sync runs on the app's background dispatcher. A thermometer can't be had: the run
        // ends at the radio's scan for the paired device.
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, scanner.getScanCallbacks().size());
        assertFalse(scanner.getActiveScans().isEmpty());
    }
}
