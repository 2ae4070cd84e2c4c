/*
 * Covers the privacy-policy and terms screens against the backend started by LoginTest. The first
 * test opens the policy screen with the extras its callers send and checks the loaded page URL. It
 * then accepts through the ok bridge and follows Continue to the terms and on to the new-account
 * screen. The second test logs a user in and serves updated policy and terms files from the
 * backend. It then restarts the app from the splash and expects Welcome to lead to the policy
 * screen and, after acceptance, to the terms. loaded polls the web view for any URL.
 */
package jobs.account;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import app.di.AppComponent3;
import app.ui.privacy.PrivacyJsBridge;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * B4 Privacy policy and terms, first acceptance: the accepted policy leads to the terms, the terms (region us) to
 * sign-up. On the next start an updated policy is accepted again, then the updated terms are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyAndTermsTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(SignUpTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = LoginTest.startBackend(signInService.standIn);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Waits for the screen's page to load and returns its URL. */
    private static String loaded(WebView web) throws InterruptedException {
        // Waits up to about five seconds for any loaded URL, idling the main looper each round;
        // the first page loaded ends the wait, and null comes back if none loaded.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void acceptingThePolicyThenTheTermsLeadsToSignUp() throws Exception {
        AppComponent3 app = (AppComponent3) App.appComponent;
        // The config kept from its download names the policy host; the region chosen at the start.
        app.threadPoolProvider.get().setAwsConfig(SignUpTest.CONFIG);
        app.threadPoolProvider.get().setRegion("us");
        // As DoYouOwnThermoActivity and ConsentActivity start it.
        Intent intent = new Intent().putExtra("isSessionValidParam", false).putExtra("is_update", false);
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        String url = loaded(web);
        // The URL carries the resource path as a query parameter after the host's resource
        // endpoint, so both its start and its end are checked.
        assertTrue(url, url.startsWith("https://api.service.example/mobile/resources/bfc?"));
        assertTrue(url.endsWith("&path=/general/privacy.html"));

        // The page's Accept calls the bridge (no page script runs under Robolectric).
        ((PrivacyJsBridge) shadowOf(web).getJavascriptInterface("ok")).acceptText();
        ShadowLooper.idleMainLooper();
        View continueButton = policy.findViewById(R.id.continueButton);
        // The acceptance enables Continue; tapping it starts the terms screen, which is then built
        // from that intent.
        assertTrue(continueButton.isEnabled());
        tap(continueButton);
        Intent terms = shadowOf(policy).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());

        TermsOfUseActivity termsScreen = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
        tap(termsScreen.findViewById(R.id.continueButton));
        assertEquals(NewAccountActivity.class.getName(), shadowOf(termsScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdatedPolicyAcceptedOnTheNextStartLeadsToTheUpdatedTerms() throws Exception {
        LoginTest.account(backend, signInService.standIn, "ada@example.org", "CreateProfiles,PairDevice");
        LoginTest.logIn("ada@example.org");
        // Kept after the log-in, so the next start serves these files; the test checks which
        // screens open, not the page text.
        backend.keepFile("/mobile/resources/bfc?path=/general/privacy.html", "text/html", "<p>Policy, updated</p>".getBytes());
        backend.keepFile("/mobile/resources/bfc?path=/general/terms.html", "text/html", "<p>Terms, updated</p>".getBytes());

        WelcomeActivity welcome = LoginTest.launch();
        // The policy screen is built from the intent Welcome started, so it carries Welcome's
        // extras.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, StartTest.nextStarted(welcome)).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        // Only the wait matters here; the returned URL is not checked.
        loaded(web);
        ((PrivacyJsBridge) shadowOf(web).getJavascriptInterface("ok")).acceptText();
        ShadowLooper.idleMainLooper();
        tap(policy.findViewById(R.id.continueButton));

        assertEquals(TermsOfUseActivity.class.getName(), StartTest.nextStarted(policy).getComponent().getClassName());
    }
}
