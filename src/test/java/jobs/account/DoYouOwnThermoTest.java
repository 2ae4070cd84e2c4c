package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.onboarding.buy.BuyThermoActivity;
import com.peldero.bfc.ui.onboarding.buy.DoYouOwnThermoActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B2 Do you own a thermometer: yes goes on to the privacy policy, no to the store screen. */
@RunWith(RobolectricTestRunner.class)
public class DoYouOwnThermoTest {
    @Test
    public void yesLeadsToThePolicyAndNoToTheStore() {
        DoYouOwnThermoActivity activity = Robolectric.buildActivity(DoYouOwnThermoActivity.class).setup().get();

        activity.findViewById(R.id.yesButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.noButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BuyThermoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
