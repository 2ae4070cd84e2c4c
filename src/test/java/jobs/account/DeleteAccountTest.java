/*
 * Checks under Robolectric that tapping the delete-account button starts a view intent whose data
 * is the portal address.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.tabbar.moretab.deleteaccount.DeleteAccountActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B11 Delete account: the button opens the account portal in a browser. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    @Test
    public void theButtonOpensThePortal() {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();

        tap(activity.findViewById(R.id.deleteAccountButton));

        // getNextStartedActivity returns the started intent without running it, so no browser is
        // needed; only the action and the exact address string are checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://portal.example", next.getDataString());
    }
}
