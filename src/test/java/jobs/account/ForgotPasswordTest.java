package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.di.AppComponent3;
import cognito.CognitoStandIn;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import android.widget.EditText;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.nio.file.Path;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B8 Forgot password: Send asks the pool for a reset code and opens the reset screen for that address. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private CognitoStandIn standIn;
    private SSLSocketFactory tls;

    @Before
    public void start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        standIn = CognitoStandIn.start("127.0.0.3", 443, SignUpTest.CONFIG, Path.of("target", "cognito"));
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.sslContext().getSocketFactory());
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls);
        if (standIn != null) standIn.stop();
    }

    @Test
    public void sendMailsACodeAndOpensTheResetScreen() throws Exception {
        SignUpTest.confirmedAccount(standIn, "ada@example.org", "Secret-123");
        // Log in opens it with the country field hidden once a region is chosen.
        Intent intent = new Intent().putExtra("SHOW_COUNTRY_CODE_PARAM", false);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.email)).setText("ada@example.org");
        activity.findViewById(R.id.send).performClick();
        // The pool answers on a thread of its own.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(null, activity.getViewModel().errorState.getValue());
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ada@example.org", next.getStringExtra("EMAIL_PARAM"));
    }
}
