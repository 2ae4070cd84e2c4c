package jobs.account;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import app.di.AppComponent3;
import app.fever2.OnboardingStep;
import backend.ReplacementBackend;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;
import org.junit.After;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B9 Password wall: the stored user's e-mail is shown, and Log in with the password signs that user back in and reaches the main screen, or the own-profile form when the user has no profiles yet. */
@RunWith(RobolectricTestRunner.class)
public class PasswordWallTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signInService.standIn::issued);
        backend.allowToken("seed");
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        // The account as the backend keeps it: onboarding finished before the session was lost.
        StartTest.put("/therms/user/current", "{\"id\":\"u1\",\"when\":\"2026-01-01T00:00:00Z\",\"email\":\"ada@example.org\",\"country\":\"us\",\"locale\":\"en\","
                + "\"finishedOnboardingSteps\":\"CreateProfiles,PairDevice\",\"appUserId\":\"a1\"}", "seed");
        AppComponent3 app = (AppComponent3) App.appComponent;
        app.threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
        app.threadPoolProvider.get().setRegion("us");
        // The user who was signed in before the session was lost.
        app.syncServiceProvider.get().setUserMail("ada@example.org");
        // The router's step when it opens the wall.
        app.onboardingServiceProvider.get().setCurrentStep(OnboardingStep.PasswordWall);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    @Test
    public void logInSignsTheStoredUserBackIn() throws Exception {
        assertEquals(backend.log.toString(), MainNavActivity.class.getName(), logIn().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutProfilesGoesOnToTheOwnProfileForm() throws Exception {
        StartTest.put("/therms/user/current", "{\"id\":\"u1\",\"when\":\"2026-01-01T00:00:00Z\",\"email\":\"ada@example.org\",\"country\":\"us\",\"locale\":\"en\","
                + "\"finishedOnboardingSteps\":\"\",\"appUserId\":\"a1\"}", "seed");
        Intent next = logIn();

        assertEquals(NewProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_MY_PROFILE_PARAM", false));
    }

    /** Types the stored user's password on the wall and returns the screen it opens. */
    private Intent logIn() throws Exception {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        PasswordWallActivity activity = Robolectric.buildActivity(PasswordWallActivity.class).setup().get();

        assertEquals("ada@example.org", ((EditText) activity.findViewById(R.id.loginEdit)).getText().toString());
        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        type(activity.findViewById(R.id.passwordEdit), "Secret-123");
        tap(activity.findViewById(R.id.loginButton));
        return StartTest.nextStarted(activity);
    }
}
