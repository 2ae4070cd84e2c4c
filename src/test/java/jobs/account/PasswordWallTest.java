package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B9 Password wall: the stored user's e-mail is shown, and Log in with the password signs that user back in at the pool. */
@RunWith(RobolectricTestRunner.class)
public class PasswordWallTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);

    @Before
    public void start() throws Exception {
        AppComponent3 app = (AppComponent3) App.appComponent;
        app.threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
        app.threadPoolProvider.get().setRegion("us");
        // The user who was signed in before the session was lost.
        app.syncServiceProvider.get().setUserMail("ada@example.org");
    }

    @Test
    public void logInSignsTheStoredUserBackIn() {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        PasswordWallActivity activity = Robolectric.buildActivity(PasswordWallActivity.class).setup().get();

        assertEquals("ada@example.org", ((EditText) activity.findViewById(R.id.loginEdit)).getText().toString());
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText("Secret-123");
        activity.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();

        // The step after sign-in reads the user from the backend, whose stand-in takes only tokens known to it
        // beforehand; the pool's session is as far as this runs.
        assertTrue(((AppComponent3) App.appComponent).sessionStoreFactoryProvider.get().isSignedIn());
    }
}
