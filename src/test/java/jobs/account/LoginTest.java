package jobs.account;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.di.AppComponent3;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.fever2.OnboardingStep;
import backend.ReplacementBackend;
import cognito.CognitoStandIn;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.splash.SplashActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * B7 Log in, from the start (splash, Welcome, Log in): an empty field keeps Log in disabled; a wrong password is
 * refused with the code's message; a user who finished onboarding reaches the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);
    static final String PASSWORD = "Secret-123";
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = startBackend(signInService.standIn);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** The backend with the config and the regions (us, gb) its hosts serve, trusting the sign-in service's tokens. */
    public static ReplacementBackend startBackend(CognitoStandIn signIn) throws Exception {
        ReplacementBackend backend = ReplacementBackend.startTrusted();
        backend.acceptTokensOf(signIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
        StartTest.put("/prov/therms", "{\"regions\":[\"us\",\"gb\"]}");
        return backend;
    }

    /** An account at the pool, and the user the backend keeps for it with the onboarding steps it finished. */
    public static void account(ReplacementBackend backend, CognitoStandIn signIn, String email, String finishedSteps) {
        SignUpTest.confirmedAccount(signIn, email, PASSWORD);
        backend.keep("/therms/user/current", "{\"id\":\"" + email + "\",\"when\":\"2026-01-01T00:00:00Z\",\"email\":\"" + email
                + "\",\"country\":\"us\",\"locale\":\"en\",\"finishedOnboardingSteps\":\"" + finishedSteps + "\"}");
    }

    /** The screens opened since the app's start, which a log-in closes as the new task it opens in clears them. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Forgets the screens that the app has asked to open so far. */
    private static void drain() {
        ShadowLooper.idleMainLooper();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** Starts the app from the splash and returns the screen it opens. */
    public static WelcomeActivity launch() throws Exception {
        screens.clear();
        drain();
        SplashActivity splash = show(SplashActivity.class, null);
        return show(WelcomeActivity.class, StartTest.nextStarted(splash));
    }

    /** Welcome's Log in, once Welcome has resolved its step; the e-mail typed and the country (us) picked. */
    static LoginActivity openLogIn(String email) throws Exception {
        WelcomeActivity welcome = launch();
        for (int i = 0; i < 200 && ((AppComponent3) App.appComponent).onboardingServiceProvider.get().getCurrentStep() != OnboardingStep.Welcome; i++) {
            Thread.sleep(20);
        }
        tap(welcome.findViewById(R.id.loginButton));
        LoginActivity login = show(LoginActivity.class, StartTest.nextStarted(welcome));
        type(login.findViewById(R.id.loginEdit), email);
        CountrySelectionTest.pick(login, 0);
        return login;
    }

    /** Logs a user who finished onboarding in from the start; the screens before the main screen are then closed. */
    public static void logIn(String email) throws Exception {
        LoginActivity login = openLogIn(email);
        type(login.findViewById(R.id.passwordEdit), PASSWORD);
        tap(login.findViewById(R.id.loginButton));
        assertEquals(MainNavActivity.class.getName(), StartTest.nextStarted(login).getComponent().getClassName());
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        drain();
    }

    @Test
    public void anEmptyPasswordKeepsLogInDisabledAndAWrongOneIsRefused() throws Exception {
        account(backend, signInService.standIn, "ada@example.org", "CreateProfiles,PairDevice");
        LoginActivity activity = openLogIn("ada@example.org");
        List<Throwable> errors = new ArrayList<>();
        activity.getViewModel().errorState.subscribe(errors::add);

        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
        type(activity.findViewById(R.id.passwordEdit), "Wrong-123");
        assertTrue(activity.findViewById(R.id.loginButton).isEnabled());
        tap(activity.findViewById(R.id.loginButton));
        // The sign-in runs off the main thread; its error comes back on it.
        for (int i = 0; i < 250 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(ErrorCode.AwsInvalidCredentials, ((ErrorException) errors.get(0)).getError());
        assertEquals(errors.get(0).getMessage(), ((TextView) activity.findViewById(R.id.errorMessage)).getText().toString());
    }

    @Test
    public void aUserWhoFinishedOnboardingReachesTheMainScreen() throws Exception {
        account(backend, signInService.standIn, "ada@example.org", "CreateProfiles,PairDevice");

        logIn("ada@example.org");
    }
}
