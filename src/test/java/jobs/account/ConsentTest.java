/*
 * Walks the consent screens under Robolectric by ticking boxes and tapping buttons as a user
 * would, then reads the next started activity to see where each screen leads. The first test
 * covers the four-box consent screen. The second follows the health consent info screen into its
 * checkbox screen and then on to sign-up.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.consent.HealthConsentActivity;
import com.peldero.bfc.ui.onboarding.consent.HealthConsentActivityInfo;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.onboarding.consent.ConsentActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * B3 Consent: Continue is enabled only while every box is ticked; the four consents lead to the privacy policy, the
 * health consent (outside "us") to sign-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void allConsentsLeadToThePrivacyPolicy() {
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.continueButton).isEnabled());

        // These boxes are ticked with setChecked directly, not through tap, so only Continue goes
        // through the checks that a control is shown, laid out and not blank.
        for (int id : new int[] {R.id.checkbox1, R.id.checkbox2, R.id.checkbox3, R.id.checkbox4}) {
            ((CheckBox) activity.findViewById(id)).setChecked(true);
        }
        ShadowLooper.idleMainLooper();
        tap(activity.findViewById(R.id.continueButton));

        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHealthConsentLeadsToSignUp() {
        HealthConsentActivityInfo info = Robolectric.buildActivity(HealthConsentActivityInfo.class).setup().get();
        tap(info.findViewById(R.id.nextButton));
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(HealthConsentActivity.class.getName(), next.getComponent().getClassName());

        // The health consent screen is built from the intent the info screen started, so any
        // extras that intent carries reach it.
        HealthConsentActivity consent = Robolectric.buildActivity(HealthConsentActivity.class, next).setup().get();
        assertFalse(consent.findViewById(R.id.continueButton).isEnabled());
        // Here the box is ticked through tap, so it must be shown and laid out like a control a
        // user can see.
        tap(consent.findViewById(R.id.checkbox1));
        assertTrue(consent.findViewById(R.id.continueButton).isEnabled());
        tap(consent.findViewById(R.id.continueButton));

        assertEquals(NewAccountActivity.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }
}
