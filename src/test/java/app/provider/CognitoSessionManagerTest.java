package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.di.AppComponent3;
import auth.CognitoAuthWrapper;
import cognito.CognitoStandIn;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import java.nio.file.Path;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The session as the app holds it, through CognitoSessionManager against the sign-in stand-in: signed in, restored
 * from the pool's cache when the process starts without it in memory, and forgotten on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class CognitoSessionManagerTest {
    static final String EMAIL = "ada@example.org";
    private CognitoStandIn standIn;
    private SSLSocketFactory tls;

    @Before
    public void start() throws Exception {
        standIn = CognitoStandIn.start("127.0.0.3", 443, StartTest.CONFIG, Path.of("target", "cognito"));
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.sslContext().getSocketFactory());
        // The config as the splash stores it.
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(StartTest.CONFIG);
    }

    @After
    public void stop() {
        if (standIn != null) standIn.stop();
        if (tls != null) HttpsURLConnection.setDefaultSSLSocketFactory(tls);
    }

    private void signedUpAndConfirmed(CognitoAuthWrapper wrapper) {
        wrapper.signUpObservable(EMAIL, "Secret-123").blockingGet();
        wrapper.getUserPool().getUser(EMAIL).confirmSignUp(standIn.accounts.get(EMAIL).code, false, new GenericHandler() {
            @Override public void onSuccess() { }
            @Override public void onFailure(Exception exception) { throw new AssertionError(exception); }
        });
    }

    @Test
    public void theSessionIsRestoredOnTheNextStartAndSignOutForgetsIt() {
        AppComponent3 app = (AppComponent3) App.appComponent;
        CognitoAuthWrapper wrapper = app.sessionStoreProvider.get();
        CognitoSessionManager sessions = app.sessionStoreFactoryProvider.get();
        signedUpAndConfirmed(wrapper);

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
        signedUpAndConfirmed(app.sessionStoreProvider.get());

        assertNotNull(sessions.forgotPassword(EMAIL).blockingGet());
        sessions.confirmPassword(EMAIL, "New-456", standIn.accounts.get(EMAIL).code).blockingGet();

        assertTrue(sessions.signIn(EMAIL, "New-456").blockingGet());
    }
}
