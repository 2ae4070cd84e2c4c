package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.onboarding.consent.ConsentActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B3 Consent: the user ticks the four consents and continues to the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void allConsentsLeadToThePrivacyPolicy() {
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();

        for (int id : new int[] {R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4}) {
            ((CheckBox) activity.findViewById(id)).setChecked(true);
        }
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.continueButton).performClick();

        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
