/*
 * Checks the new-account form against the user pool served by the rule, which is built from
 * CONFIG, the config StartTest supplies. A valid form must add the address to the pool's accounts
 * and start the verification screen with the address in LoginParam. A partial address with
 * mismatched passwords must show both error views, add no account and start nothing.
 * confirmedAccount lets other tests create a ready account by signing up through the SDK and
 * marking it confirmed.
 */
package jobs.account;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import app.di.AppComponent3;
import cognito.CognitoStandIn;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import org.robolectric.shadows.ShadowLooper;

/** B5 Sign up: a valid form creates the account at the user pool and opens the verification screen; an invalid one shows its errors. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(CONFIG);
    /** The config the splash downloads and stores: the user pool's ids and the API host. */
    static final String CONFIG = StartTest.CONFIG;

    @Before
    public void start() throws Exception {
        // The config the app keeps from its last download (no config host runs here).
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(CONFIG);
    }

    /** An account made at the pool through the SDK and confirmed there, as the e-mail's link does. */
    public static void confirmedAccount(CognitoStandIn standIn, String email, String password) {
        // Signs up with fixed pool id, client id, secret and region. A failure reported to the
        // handler throws an AssertionError, so a refused sign-up fails the calling test; success
        // needs no action.
        new CognitoUserPool(RuntimeEnvironment.getApplication(), "us-east-1_Pool1", "client1", "secret1", Regions.US_EAST_1)
                .signUp(email, password, new CognitoUserAttributes(), null, new SignUpHandler() {
                    @Override public void onSuccess(CognitoUser user, SignUpResult result) { }
                    @Override public void onFailure(Exception exception) { throw new AssertionError(exception); }
                });
        // Sets confirmation directly on the account the sign-up recorded; if the address was not
        // added, get returns null and this line throws.
        standIn.accounts.get(email).confirmed = true;
    }

    @Test
    public void aValidFormSignsUpAndAsksForVerification() throws Exception {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class).setup().get();

        type(activity.findViewById(R.id.registerLoginEdit), "ada@example.org");
        type(activity.findViewById(R.id.registerPasswordEdit), "Secret-123");
        type(activity.findViewById(R.id.confirmPasswordEdit), "Secret-123");
        tap(activity.findViewById(R.id.registerButton));

        // The sign-up runs on a thread of its own.
        String verification = null;
        // Polls up to 100 times at 100 ms, idling the main looper. Each round drains every started
        // intent and keeps the LoginParam of any verification screen; other screens started along
        // the way are ignored.
        for (int i = 0; i < 100 && verification == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(AccountVerificationActivity.class.getName())) {
                    verification = next.getStringExtra("LoginParam");
                }
            }
        }
        assertTrue(signInService.standIn.accounts.containsKey("ada@example.org"));
        assertEquals("ada@example.org", verification);
    }

    @Test
    public void anInvalidFormShowsItsErrorsAndSignsUpNobody() {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class).setup().get();

        type(activity.findViewById(R.id.registerLoginEdit), "ada@");
        type(activity.findViewById(R.id.registerPasswordEdit), "Secret-123");
        type(activity.findViewById(R.id.confirmPasswordEdit), "Secret-124");
        tap(activity.findViewById(R.id.registerButton));
        // A single idle delivers the validation result; the test expects no request at all, so
        // there is nothing to poll for.
        ShadowLooper.idleMainLooper();

        // The address has no domain and the confirmation differs by one character, so both the
        // e-mail and the password errors show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorPassword).getVisibility());
        assertTrue(signInService.standIn.accounts.isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
