/*
 * Logs in a user who finished onboarding, through LoginTest's helpers and the replacement backend.
 * It then opens account management, taps the Logout row and confirms the dialog. It expects the
 * welcome screen to be started, no current user, no signed-in session, and nothing that
 * tryRestoreSession could bring back. stop resets the RxJava hooks and stops the backend after
 * each test.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** B10 Log out: the Logout item, once confirmed, ends the session (the stored user and the sign-in) and returns to Welcome. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = LoginTest.startBackend(signInService.standIn);
    }

    @After
    public void stop() {
        RxJavaPlugins.reset();
        // Checks for null, since start may have thrown before the backend was assigned.
        if (backend != null) backend.stop();
    }

    @Test
    public void confirmedLogoutEndsTheSessionAndReturnsToWelcome() throws Exception {
        LoginTest.account(backend, signInService.standIn, "ada@example.org", "CreateProfiles,PairDevice");
        LoginTest.logIn("ada@example.org");
        // Set after the log-in, so only the account-management work runs on the calling thread;
        // stop resets it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AccountManagementActivity activity = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Logout is the last row.
        list.scrollToPosition(5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        tap(list.findViewHolderForAdapterPosition(5).itemView);
        ShadowLooper.idleMainLooper();
        // The tap posts the confirmation dialog, and the latest dialog is cast to the AppCompat
        // type to reach its positive button.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper();

        assertEquals(WelcomeActivity.class.getName(), StartTest.nextStarted(activity).getComponent().getClassName());
        AppComponent3 app = (AppComponent3) App.appComponent;
        assertNull(app.userServiceProvider.get().currentUser());
        assertFalse(app.sessionStoreFactoryProvider.get().isSignedIn());
        // Nor is there a cached sign-in that a new start would restore.
        assertNull(app.sessionStoreFactoryProvider.get().tryRestoreSession());
    }
}
