package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** D3 Device tab: the tab opens pairing and the measurements to assign. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    @Test
    public void deviceTabOpensPairingAndAssigning() {
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationDevice);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.addThermometer).performClick();
        assertEquals(OnboardingPairingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.assignButton).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ManageMeasurementsActivity.class.getName(), manage.intent.getComponent().getClassName());
        assertEquals(2007, manage.requestCode);
    }
}
