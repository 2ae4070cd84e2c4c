package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import org.robolectric.RuntimeEnvironment;
import ble.device.DeviceModel;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.ble.pairing.PairingActivity;
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;
import com.peldero.bfc.ui.ble.typelist.PairingDeviceTypeActivity;
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** D1 Pair a thermometer: model list, network check, permissions, then the pairing screen's search, up to the radio's scan. */
@RunWith(RobolectricTestRunner.class)
public class PairThermometerTest {
    @Test
    public void choosingAModelLeadsThroughThePermissionsToTheScan() throws Exception {
        PairingDeviceTypeActivity list = Robolectric.buildActivity(PairingDeviceTypeActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.deviceTypeList);
        assertEquals(DeviceModel.values().length, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult check = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NetworkCheckActivity.class.getName(), check.intent.getComponent().getClassName());

        shadowOf(list).receiveResult(check.intent, Activity.RESULT_OK, new Intent());
        Intent permissions = shadowOf(list).getNextStartedActivity();
        assertEquals(PairingPermissionCheckActivity.class.getName(), permissions.getComponent().getClassName());

        // Bluetooth permissions granted and the radio on: the check moves on by itself.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        PairingPermissionCheckActivity check2 = Robolectric.buildActivity(PairingPermissionCheckActivity.class, permissions).setup().get();
        Intent pairing = shadowOf(check2).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals(DeviceModel.values()[0], pairing.getSerializableExtra("supportedDeviceType"));
        assertTrue(check2.isFinishing());

        // The pairing screen starts pairing at once; a thermometer can't be had, so the run stops at the radio's scan.
        PairingActivity screen = Robolectric.buildActivity(PairingActivity.class, pairing).setup().get();
        // The thermometer is off: continue starts the search.
        screen.findViewById(R.id.powerContinueButton).performClick();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        for (int i = 0; i < 300 && scanner.getScanCallbacks().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, scanner.getScanCallbacks().size());
        assertFalse(screen.isFinishing());
    }
}
