/*
 * Robolectric tests of the device tab, each opening the main navigation activity with the device
 * tab chosen. One taps the add control and checks that pairing is the next activity started. The
 * other puts a paired row straight into the store's database, lays out the tab's list so the row
 * gets a view, taps it to open the details fragment, confirms removal and polls until the row is
 * gone from the database.
 */
package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.PairedDevice;
import app.devicedetails.DeviceDetailsFragment;
import app.di.AppComponent3;
import ble.device.DeviceModel;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;
import com.peldero.bfc.ui.tabbar.devicetab.DeviceTabFragment;
import data.pairing.PairedDeviceStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** D3 Device tab: the tab opens pairing (ManageMeasurementsTest its assigning), lists the paired thermometer, and its details remove it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    /**
     * Sleeps and drains the main looper ten times, about 300 ms in all, so work posted to the main
     * thread from other threads runs before the next check.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceTabOpensPairing() {
        // The extra carries the device tab's menu id so the activity starts with that tab
        // selected.
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(main.findViewById(R.id.addThermometer));
        assertEquals(OnboardingPairingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPairedThermometerIsListedAndRemovedFromItsDetails() throws Exception {
        PairedDeviceStore store = ((AppComponent3) App.Companion.getAppComponent()).bleSyncServiceProvider.get().getPairedDeviceStore();
        // Written straight to the database, with no pairing run; the MAC "AA:BB:CC:DD:EE:FF" is
        // the key later used to find and check the row.
        store.getDatabase().getConsentDao().insert(new PairedDevice("device-1", "AA:BB:CC:DD:EE:FF",
                "SN-1", "My thermometer", 90L, 0L, 0L, 0L, 0L, 0L, "1.0.0", DeviceModel.TS7.getModelName(), 1L,
                "challenge", "key", "cloud-1", null, null, null, 0L, null, 0L, 0L, null, null, 0L));
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.deviceTabRecyclerView);
        // Measuring and laying the list out at a fixed 1080 by 2000 makes it create its row views,
        // which getChildAt(0) needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list.getChildAt(0));
        idle();
        DeviceTabFragment tab = (DeviceTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.navHostContainer);
        // The details fragment lives in the tab's child fragment manager, tagged with its simple
        // class name.
        Fragment details = tab.getChildFragmentManager().findFragmentByTag(DeviceDetailsFragment.class.getSimpleName());
        assertNotNull(details);

        tap(details.requireView().findViewById(R.id.removeDeviceButton));
        // Removal asks first in an AlertDialog; its positive button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deletion can end after the tap returns, so this polls up to 20 idle rounds, about 6
        // seconds, while findByKey still finds the row.
        for (int i = 0; i < 20 && store.getDatabase().getConsentDao().findByKey("AA:BB:CC:DD:EE:FF").executeAsOneOrNull() != null; i++) {
            idle();
        }
        assertNull(store.getDatabase().getConsentDao().findByKey("AA:BB:CC:DD:EE:FF").executeAsOneOrNull());
    }
}
