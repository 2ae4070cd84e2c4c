/*
 * Taps yes and then no on the thermometer question screen and follows the intent each tap starts.
 * It then opens the store screen from the intent started by no and checks the page its buy button
 * opens once the region is set to gb.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.buy.BuyThermoActivity;
import com.peldero.bfc.ui.onboarding.buy.DoYouOwnThermoActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B2 Do you own a thermometer: yes goes on to the privacy policy, no to the store screen, whose button opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class DoYouOwnThermoTest {
    @Test
    public void yesLeadsToThePolicyAndNoToTheStore() {
        DoYouOwnThermoActivity activity = Robolectric.buildActivity(DoYouOwnThermoActivity.class).setup().get();

        tap(activity.findViewById(R.id.yesButton));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the read after the
        // no tap sees only the intent from that tap.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity.findViewById(R.id.noButton));
        ShadowLooper.idleMainLooper();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyThermoActivity.class.getName(), buy.getComponent().getClassName());

        // Outside "us" the button leads to the maker's page.
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setRegion("gb");
        // The region is set before the store screen is built and before the tap, so it is gb at
        // whichever of those points the screen reads it.
        BuyThermoActivity store = Robolectric.buildActivity(BuyThermoActivity.class, buy).setup().get();
        tap(store.findViewById(R.id.buyNow));
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The address is compared as an exact string, trailing slash included.
        assertEquals("https://www.acme-health.example/uk_en/", page.getDataString());
    }
}
