/*
 * Drives the forgot-password flow against the pool served by the rule. A confirmed account is
 * created first. Send on the forgot screen must then open the reset screen with the address in
 * EMAIL_PARAM, and that screen is built from the same intent. One test types the code the service
 * recorded for the account and expects the stored password to change. The other types a wrong code
 * and expects an error banner, with the old password kept. Each step polls the main looper,
 * because the service answers on another thread.
 */
package jobs.account;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import android.widget.EditText;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordActivity;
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

/** B8 Forgot password: Send asks the pool for a reset code and opens the reset screen for that address, where the mailed code sets a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);

    @Before
    public void start() throws Exception {
        // Runs io-scheduler work on the calling thread, so the view-model chains finish before the
        // loops check their results; stop resets it for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((AppComponent3) App.appComponent).threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
    }

    /** From Forgot password, Send opens the reset screen for the address. */
    private ResetPasswordActivity openReset() throws Exception {
        SignUpTest.confirmedAccount(signInService.standIn, "ada@example.org", "Secret-123");
        // Log in opens it with the country field hidden once a region is chosen.
        Intent intent = new Intent().putExtra("SHOW_COUNTRY_CODE_PARAM", false);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        type(activity.findViewById(R.id.email), "ada@example.org");
        tap(activity.findViewById(R.id.send));
        // The pool answers on a thread of its own.
        Intent next = null;
        // Polls up to 100 times at 100 ms, about ten seconds, idling the main looper so the
        // callback from the service's thread is delivered. If nothing starts, next stays null and
        // next.getComponent() below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(null, activity.getViewModel().errorState.getValue());
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ada@example.org", next.getStringExtra("EMAIL_PARAM"));

        // The reset screen is built from the intent the forgot screen started, so it gets the same
        // extras.
        return Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    }

    @Test
    public void theMailedCodeSetsANewPassword() throws Exception {
        ResetPasswordActivity reset = openReset();
        // Reads the code the rule's service keeps on the account, which plays the part of the
        // mailed code.
        type(reset.findViewById(R.id.resetCode), signInService.standIn.accounts.get("ada@example.org").code);
        type(reset.findViewById(R.id.newPassword), "Changed-456");
        type(reset.findViewById(R.id.confirmPassword), "Changed-456");
        tap(reset.findViewById(R.id.resetPassword));
        // Done, the screen empties its fields.
        for (int i = 0; i < 100 && ((EditText) reset.findViewById(R.id.newPassword)).length() > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The loop ends when the field empties or after about ten seconds, so this reads the
        // password the service holds once the reset has run.
        assertEquals("Changed-456", signInService.standIn.accounts.get("ada@example.org").password);
    }

    @Test
    public void aWrongCodeIsShownAsAnError() throws Exception {
        ResetPasswordActivity reset = openReset();
        type(reset.findViewById(R.id.resetCode), "000000");
        type(reset.findViewById(R.id.newPassword), "Changed-456");
        type(reset.findViewById(R.id.confirmPassword), "Changed-456");
        tap(reset.findViewById(R.id.resetPassword));
        for (int i = 0; i < 100 && reset.findViewById(R.id.errorMessageBanner) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(reset.findViewById(R.id.errorMessageBanner));
        // The password set by confirmedAccount is unchanged, so the rejected code reset nothing.
        assertEquals("Secret-123", signInService.standIn.accounts.get("ada@example.org").password);
    }
}
