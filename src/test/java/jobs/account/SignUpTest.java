package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import app.di.AppComponent3;
import cognito.CognitoStandIn;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import java.nio.file.Path;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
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
    static final String CONFIG = "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\","
            + "\"clientId\":\"client1\",\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{\"endpoint\":\"api.service.example\"}}";
    private CognitoStandIn standIn;
    private SSLSocketFactory tls;

    @Before
    public void start() throws Exception {
        standIn = CognitoStandIn.start("127.0.0.3", 443, CONFIG, Path.of("target", "cognito"));
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.sslContext().getSocketFactory());
        // The config the app keeps from its last download (no config host runs here).
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(CONFIG);
    }

    /** An account made at the pool through the SDK and confirmed there, as the e-mail's link does. */
    static void confirmedAccount(CognitoStandIn standIn, String email, String password) {
        new CognitoUserPool(RuntimeEnvironment.getApplication(), "us-east-1_Pool1", "client1", "secret1", Regions.US_EAST_1)
                .signUp(email, password, new CognitoUserAttributes(), null, new SignUpHandler() {
                    @Override public void onSuccess(CognitoUser user, SignUpResult result) { }
                    @Override public void onFailure(Exception exception) { throw new AssertionError(exception); }
                });
        standIn.accounts.get(email).confirmed = true;
    }

    @After
    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        if (standIn != null) standIn.stop();
    }

    @Test
    public void aValidFormSignsUpAndAsksForVerification() throws Exception {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.registerLoginEdit)).setText("ada@example.org");
        ((EditText) activity.findViewById(R.id.registerPasswordEdit)).setText("Secret-123");
        ((EditText) activity.findViewById(R.id.confirmPasswordEdit)).setText("Secret-123");
        activity.findViewById(R.id.registerButton).performClick();

        // The sign-up runs on a thread of its own.
        String verification = null;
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
        assertTrue(standIn.accounts.containsKey("ada@example.org"));
        assertEquals("ada@example.org", verification);
    }

    @Test
    public void anInvalidFormShowsItsErrorsAndSignsUpNobody() {
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.registerLoginEdit)).setText("ada@");
        ((EditText) activity.findViewById(R.id.registerPasswordEdit)).setText("Secret-123");
        ((EditText) activity.findViewById(R.id.confirmPasswordEdit)).setText("Secret-124");
        activity.findViewById(R.id.registerButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorEmail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorPassword).getVisibility());
        assertTrue(standIn.accounts.isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
