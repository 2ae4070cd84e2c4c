package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.di.AppComponent3;
import app.fever2.OnboardingStep;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B7 Log in: an empty field keeps Log in disabled; a wrong password is refused with the code's message. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);

    @Before
    public void start() throws Exception {
        AppComponent3 app = (AppComponent3) App.appComponent;
        // What the earlier screens leave: the config kept from its download, the chosen region, the Welcome step.
        app.threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
        app.threadPoolProvider.get().setRegion("us");
        app.onboardingServiceProvider.get().setCurrentStep(OnboardingStep.Welcome);
    }

    @Test
    public void anEmptyPasswordKeepsLogInDisabledAndAWrongOneIsRefused() {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Throwable> errors = new ArrayList<>();
        activity.getViewModel().errorState.subscribe(errors::add);

        ((EditText) activity.findViewById(R.id.loginEdit)).setText("ada@example.org");
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        ((EditText) activity.findViewById(R.id.passwordEdit)).setText("Wrong-123");
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        activity.findViewById(R.id.loginButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(ErrorCode.AwsInvalidCredentials, ((ErrorException) errors.get(0)).getError());
        assertEquals(errors.get(0).getMessage(), ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());
    }
}
