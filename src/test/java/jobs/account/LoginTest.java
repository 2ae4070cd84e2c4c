package jobs.account;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B7 Log in: an empty field keeps Log in disabled. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void anEmptyPasswordKeepsLogInDisabled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.loginEdit)).setText("ada@example.org");

        assertFalse(activity.findViewById(R.id.loginButton).isEnabled());
    }
}
