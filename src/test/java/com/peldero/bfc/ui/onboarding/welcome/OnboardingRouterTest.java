package com.peldero.bfc.ui.onboarding.welcome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.clinical.User;
import app.di.AppComponent3;
import backend.ReplacementBackend;
import com.peldero.bfc.application.App;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;
import jobs.account.SignUpTest;
import org.junit.After;
import org.junit.Before;
import cognito.CognitoStandInRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The onboarding router: Welcome, opened with a valid session, resolves the step from the stored user and the
 * session and opens the screen of that step.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingRouterTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    static final String EMAIL = "ada@example.org";
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = ReplacementBackend.startTrusted();
        // A backend that trusts the pool: the main screen's sync goes through, and sends nobody to the wall.
        backend.acceptTokensOf(signInService.standIn::issued);
        StartTest.put("/prov/therms/prod-na", StartTest.CONFIG);
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private static AppComponent3 component() {
        return (AppComponent3) App.appComponent;
    }

    private static void storeUser(String steps, Long loggedOutToPasswordWall) {
        component().onboardingServiceProvider.get().getUserRepository().saveUserLocally(new User("u1", 0L, 1L, 1L, "Ada", "Lovelace",
                EMAIL, "UTC", "en", "US", null, null, null, steps, null, null, null, loggedOutToPasswordWall, null));
    }

    /** An account at the pool, signed in through the app's own sign-in wrapper, as the account screens do. */
    private void signInThroughTheApp() {
        SignUpTest.confirmedAccount(signInService.standIn, EMAIL, "Secret-123");
        component().sessionStoreProvider.get().signInObservable(EMAIL, "Secret-123").blockingGet();
    }

    private static Intent route() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("isSessionValidParam", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        return StartTest.nextStarted(welcome);
    }

    @Test
    public void theWallFlagSendsAStoredUserToThePasswordWall() throws Exception {
        storeUser("CreateProfiles,PairDevice", 1L);

        assertEquals(PasswordWallActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserWithoutProfilesIsSentToTheFormOfTheirOwnProfile() throws Exception {
        signInThroughTheApp();
        storeUser("", 0L);

        Intent next = route();
        assertEquals(NewProfileActivity.class.getName(), next.getComponent().getClassName());
        // The wizard's form, which goes on to the profiles list once saved.
        assertEquals(true, next.getBooleanExtra("IS_MY_PROFILE_PARAM", false));
    }

    @Test
    public void aSignedInUserWhoFinishedOnboardingReachesTheMainScreen() throws Exception {
        signInThroughTheApp();
        storeUser("CreateProfiles,PairDevice", 0L);

        assertEquals(MainNavActivity.class.getName(), route().getComponent().getClassName());
    }
}
