package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent3;
import auth.CognitoAuthWrapper;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import jobs.account.SignUpTest;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The session as the app holds it, through CognitoSessionManager against the sign-in stand-in: signed in, restored
 * from the pool's cache when the process starts without it in memory, and forgotten on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class CognitoSessionManagerTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    static final String EMAIL = "ada@example.org";

    @Before
    public void start() throws Exception {
        // The config as the splash stores it.
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(StartTest.CONFIG);
    }

    @Test
    public void theSessionIsRestoredOnTheNextStartAndSignOutForgetsIt() {
        AppComponent3 app = (AppComponent3) App.appComponent;
        CognitoAuthWrapper wrapper = app.sessionStoreProvider.get();
        CognitoSessionManager sessions = app.sessionStoreFactoryProvider.get();
        SignUpTest.confirmedAccount(signInService.standIn, EMAIL, "Secret-123");

        assertTrue(sessions.signIn(EMAIL, "Secret-123").blockingGet());
        assertTrue(sessions.isSignedIn());

        // A new process holds no session in memory; the pool's cache restores it.
        sessions.clearSession();
        assertFalse(sessions.isSignedIn());
        assertNotNull(sessions.tryRestoreSession());
        assertTrue(sessions.isSignedIn());
        assertEquals(sessions.getAccessToken(), wrapper.getUserSession().getIdToken().getJWTToken());

        sessions.clearAllCredentials();
        assertFalse(sessions.isSignedIn());
        assertNull(sessions.tryRestoreSession());
    }

    @Test
    public void theResetCodeSetsANewPassword() {
        AppComponent3 app = (AppComponent3) App.appComponent;
        CognitoSessionManager sessions = app.sessionStoreFactoryProvider.get();
        SignUpTest.confirmedAccount(signInService.standIn, EMAIL, "Secret-123");

        assertNotNull(sessions.forgotPassword(EMAIL).blockingGet());
        sessions.confirmPassword(EMAIL, "New-456", signInService.standIn.accounts.get(EMAIL).code).blockingGet();

        assertTrue(sessions.signIn(EMAIL, "New-456").blockingGet());
    }
}
