package jobs.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.di.AppComponent3;
import cognito.CognitoStandIn;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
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

/** B6 Account verification: once the account is confirmed, Continue signs in and opens the first profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerificationTest {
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
    public void continueSignsInAConfirmedAccount() {
        SignUpTest.confirmedAccount(standIn, "ada@example.org", "Secret-123");
        // The extras NewAccountObserver sets through AccountVerificationActivity.start.
        Intent intent = new Intent().putExtra("LoginParam", "ada@example.org").putExtra("PasswordParam", "Secret-123");
        AccountVerificationActivity activity = Robolectric.buildActivity(AccountVerificationActivity.class, intent).setup().get();

        activity.findViewById(R.id.continueButton).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(NewProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
