/*
 * Onboarding runs against a local backend. The before step starts the backend, serves the config
 * and signs in a user with no finished steps. The test saves the user's own profile through
 * create(), then saves a family profile opened from the add-profiles list. It waits until both
 * profiles are POSTed, refreshes the list and taps Next. create() always builds the form, settles,
 * fills it through Seed.fillProfile, taps save and settles again. The after step checks for null,
 * since backend stays unset if starting it threw.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.onboarding.profile.AddProfilesActivity;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** C1: in onboarding a signed-in user creates their own and a family profile, both reach the backend, and Next records the step there. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingProfilesJobTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = Seed.backend(signInService.standIn);
        // An empty steps string stores a user who has finished no onboarding step.
        Seed.signIn(backend, signInService.standIn, "");
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Fills the started profile form, saves it, and returns the screen. */
    private static NewProfileActivity create(Intent intent, String firstName) throws InterruptedException {
        NewProfileActivity form = Robolectric.buildActivity(NewProfileActivity.class, intent).setup().get();
        Seed.settle();
        RecyclerView list = form.findViewById(R.id.recyclerView);
        Seed.fillProfile(form, list, firstName);
        tap(form.findViewById(R.id.addProfileSaveButton));
        Seed.settle();
        return form;
    }

    @Test
    public void twoProfilesReachTheBackendAndNextMovesOn() throws Exception {
        // The login's next step for a user without profiles (LoginObserver): the user's own profile.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), NewProfileActivity.class)
                .putExtra("IS_MY_PROFILE_PARAM", true);
        Intent next = StartTest.nextStarted(create(mine, "Ada"));
        // Saving the user's own profile leads to the add-profiles list.
        assertEquals(AddProfilesActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AddProfilesActivity> controller = Robolectric.buildActivity(AddProfilesActivity.class, next).setup();
        AddProfilesActivity list = controller.get();
        Seed.settle();
        // The add row is found by its label text rather than its position, so a change in row
        // order does not break the tap.
        tap(Seed.row(list.findViewById(R.id.recyclerView), list.getString(R.string.add_new_family_profile)));
        // The add row's tap only records an Intent; that Intent is fed into a fresh form, which is
        // filled for Grace.
        NewProfileActivity family = create(shadowOf(list).getNextStartedActivity(), "Grace");
        // Seed.until idles the main looper and polls up to 300 times with 50 ms sleeps, so it
        // fails after about 15 s.
        Seed.until(family::isFinishing, "the family profile's form closes");
        // Stored and uploaded before the list, back in front, reads the profiles again.
        Seed.until(() -> backend.log.stream().filter(r -> r.startsWith("POST /therms/timelines ")).count() == 2,
                "both profiles reach the backend " + backend.log);
        // The finished form does not bring the list back by itself, so the pause and resume cycle
        // drives the return to the front.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // 3 rows: Ada, Grace and the add row.
        Seed.until(() -> rows.getAdapter().getItemCount() == 3, "the list shows both profiles and the add row");
        // Seed.row throws when no row contains the text, so this call serves as the assertion that
        // Grace is listed.
        Seed.row(rows, "Grace");

        tap(list.findViewById(R.id.next));
        Seed.until(list::isFinishing, "Next closes the list");
        // CreateProfiles in the stored user document shows that Next recorded the step at the
        // backend.
        assertTrue(backend.doc("/therms/user/current").contains("CreateProfiles"));
    }
}
