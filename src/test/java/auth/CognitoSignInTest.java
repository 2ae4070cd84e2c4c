package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import cognito.CognitoStandIn;
import keystore.SoftAndroidKeyStore;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.regions.Regions;
import io.reactivex.rxjava3.core.Single;
import java.nio.file.Path;
import java.util.Collections;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-up, confirmation, sign-in, restore on the next start and password reset through the app's handlers and the
 * SDK, against the stand-in user pool.
 */
@RunWith(RobolectricTestRunner.class)
public class CognitoSignInTest {
    static final String CONFIG = "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\","
            + "\"clientId\":\"client1\",\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{}}";
    static final String EMAIL = "ada@example.org";
    private CognitoStandIn standIn;
    private SSLSocketFactory tls;

    @Before
    public void start() throws Exception {
        SoftAndroidKeyStore.install();
        // The hosts file maps the service hosts to 127.0.0.3; port 443 as the SDK calls it.
        standIn = CognitoStandIn.start("127.0.0.3", 443, CONFIG, Path.of("target", "cognito"));
        // setDefaultSSLSocketFactory changes the whole JVM, so the previous factory is kept and
        // restored in stop; otherwise later tests would keep trusting only this server.
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.sslContext().getSocketFactory());
    }

    @After
    public void stop() {
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        if (standIn != null) standIn.stop();
    }

    private static CognitoUserPool pool() {
        Context context = RuntimeEnvironment.getApplication();
        return new CognitoUserPool(context, "us-east-1_Pool1", "client1", "secret1", Regions.US_EAST_1);
    }

    private CognitoUser signUpAndConfirm(CognitoUserPool pool, String password) {
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", EMAIL);
        // The emitter is cast to a raw SingleEmitter to fit SignUpResultHandler's constructor;
        // blockingGet rethrows a sign-up failure.
        Single.<Object>create(e -> pool.signUp(EMAIL, password, attributes, null, Collections.emptyMap(), new SignUpResultHandler((io.reactivex.rxjava3.core.SingleEmitter) e)))
                .blockingGet();
        CognitoUser user = pool.getUser(EMAIL);
        // A failed confirmation throws AssertionError from the callback; false means no forced
        // alias creation.
        user.confirmSignUp(standIn.accounts.get(EMAIL).code, false, new GenericHandler() {
            @Override public void onSuccess() { }
            @Override public void onFailure(Exception exception) { throw new AssertionError(exception); }
        });
        return user;
    }

    private static Single<CognitoUserSession> signIn(CognitoUser user, String password) {
        // The callback receives the password together with the client id and secret the pool was
        // built with.
        return Single.create(e -> user.getSession(new SecretHashAuthenticationCallback(password, "client1", "secret1", e)));
    }

    /**
     * Returns the ErrorCode if blockingGet throws ErrorException, and throws AssertionError if the
     * Single succeeds. Any other exception propagates unchanged.
     */
    private static ErrorCode refusal(Single<?> single) {
        try {
            single.blockingGet();
        } catch (ErrorException e) {
            return e.getError();
        }
        throw new AssertionError("not refused");
    }

    @Test
    public void signsInAConfirmedAccountAndRefusesAWrongPassword() {
        CognitoUserPool pool = pool();
        CognitoUser user = signUpAndConfirm(pool, "Secret-123");

        // The wrong password is tried first on the same confirmed user, so the later success shows
        // that the refusal left the account usable.
        assertEquals(ErrorCode.AwsInvalidCredentials, refusal(signIn(user, "wrong")));
        CognitoUserSession session = signIn(user, "Secret-123").blockingGet();

        assertTrue(session.isValid());
        assertEquals(EMAIL, session.getUsername());
    }

    @Test
    public void anUnconfirmedAccountNeedsActivation() {
        CognitoUserPool pool = pool();
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        Single.<Object>create(e -> pool.signUp(EMAIL, "Secret-123", attributes, null, Collections.emptyMap(), new SignUpResultHandler((io.reactivex.rxjava3.core.SingleEmitter) e)))
                .blockingGet();

        // The account is signed up with no confirmSignUp call and no email attribute, so sign-in
        // must ask for activation.
        assertEquals(ErrorCode.AccountActivationNeeded, refusal(signIn(pool.getUser(EMAIL), "Secret-123")));
    }

    @Test
    public void theNextStartRestoresTheCachedSession() {
        signIn(signUpAndConfirm(pool(), "Secret-123"), "Secret-123").blockingGet();
        // With the service stopped, a session can only come from the pool's local cache; a fresh
        // pool() reads its current user from there.
        standIn.stop();

        CognitoUser current = pool().getCurrentUser();
        // AuthenticationCallback is given no password, so a successful result shows the session
        // was restored rather than newly signed in.
        CognitoUserSession restored = Single.<CognitoUserSession>create(e -> current.getSession(new AuthenticationCallback(e))).blockingGet();

        assertEquals(EMAIL, restored.getUsername());
        assertTrue(restored.isValid());
    }

    @Test
    public void aResetCodeSetsANewPassword() {
        CognitoUser user = signUpAndConfirm(pool(), "Secret-123");

        ForgotPasswordContinuation continuation = Single.<ForgotPasswordContinuation>create(
                e -> user.forgotPassword(new ForgotPasswordContinuationHandler(e))).blockingGet();
        String code = standIn.accounts.get(EMAIL).code;
        // The wrong code is chosen to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000", so the mismatch always happens.
        assertEquals(ErrorCode.AwsCodeMismatch, refusal(Single.create(e -> user.confirmPassword(
                code.equals("000000") ? "111111" : "000000", "New-456", new ForgotPasswordResultHandler((io.reactivex.rxjava3.core.SingleEmitter) e)))));
        Single.create(e -> user.confirmPassword(code, "New-456", new ForgotPasswordResultHandler((io.reactivex.rxjava3.core.SingleEmitter) e))).blockingGet();

        assertNotEquals(null, continuation);
        // After the reset the old password is refused and only the new one signs in.
        assertEquals(ErrorCode.AwsInvalidCredentials, refusal(signIn(user, "Secret-123")));
        assertTrue(signIn(user, "New-456").blockingGet().isValid());
    }
}
