package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B6 Account verification: once the account is confirmed, Continue signs in and opens the first profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerificationTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);

    @Before
    public void start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
    }

    @Test
    public void continueSignsInAConfirmedAccount() {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        // The extras NewAccountObserver sets through AccountVerificationActivity.start.
        Intent intent = new Intent().putExtra("LoginParam", "ada@example.org").putExtra("PasswordParam", "Secret-123");
        AccountVerificationActivity activity = Robolectric.buildActivity(AccountVerificationActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.continueButton));
        // Idling the main looper after the tap lets the sign-in result reach the main thread
        // before the next started activity is read.
        ShadowLooper.idleMainLooper();

        assertEquals(NewProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
