/*
 * Walks the get-started screen with region us. It waits for the policy content, opens the policy
 * page and then the terms page in the screen's web view, and accepts each through the JavaScript
 * bridge registered as ok. It then expects Continue to be enabled and to open the new-account
 * screen. The helper loaded polls the shadow web view until the requested page is the last one
 * loaded.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import app.di.AppComponent3;
import app.getstarted.JsBridge;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** B2 Get started: the user reads and accepts the policy and the terms, then continues to sign-up (region us). */
@RunWith(RobolectricTestRunner.class)
public class GetStartedTest {
    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper, until the last
     * loaded URL ends with path. It returns that URL even when the wait runs out, so the caller's
     * check then fails on a null or a different page.
     */
    private static String loaded(WebView web, String path) throws InterruptedException {
        for (int i = 0; i < 100 && (shadowOf(web).getLastLoadedUrl() == null || !shadowOf(web).getLastLoadedUrl().endsWith(path)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void acceptingPolicyAndTermsContinuesToSignUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AppComponent3 app = (AppComponent3) App.appComponent;
        app.threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
        app.threadPoolProvider.get().setRegion("us");
        GetStartedActivity activity = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        // Waits up to about five seconds for the view model's policy content, without idling; the
        // looper is idled once afterwards to deliver what the screen posted.
        for (int i = 0; i < 100 && !activity.getViewModel().getPolicyContent().hasValue(); i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        // The page's Accept calls the bridge (no page script runs under Robolectric).
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("ok");

        tap(activity.findViewById(R.id.readPolicyButton));
        assertTrue(loaded(web, "/general/privacy.html").startsWith("https://api.service.example/"));
        // Each acceptance is followed by an idle, so its effect reaches the screen before the next
        // tap.
        page.acceptText();
        ShadowLooper.idleMainLooper();
        tap(activity.findViewById(R.id.readTermsButton));
        assertTrue(loaded(web, "/general/terms.html").startsWith("https://api.service.example/"));
        page.acceptText();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.findViewById(R.id.continueButton).isEnabled());
        tap(activity.findViewById(R.id.continueButton));
        assertEquals(NewAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
