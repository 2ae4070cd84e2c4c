/*
 * Drives the profile form against a local backend, with an account signed in before each test.
 * `edit` opens the form for a stored profile and waits until its view model has switched to update
 * mode. The first test renames a profile, feeds a vaccination result straight into the form, picks
 * a doctor from a sheet, saves, and then waits for the update and vaccination requests in the
 * backend's log. The second test checks that a blank first name disables save and leaves the
 * stored name unchanged. The third test recreates the form while a sheet is shown.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import vaccine.VaccineData;

/** C2: a profile edited with a vaccination added and a doctor assigned reaches the backend through the app's sync; a cleared first name can't be saved. */
@RunWith(RobolectricTestRunner.class)
public class AddProfileJobTest {
    /**
     * Supplies the sign-in service whose `standIn` is passed to `Seed` for both the backend and
     * the sign-in.
     */
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    /**
     * Created and signed into before each test, and stopped after it.
     */
    private ReplacementBackend backend;

    @Before
    public void start() throws Exception {
        backend = Seed.backend(signInService.standIn);
        // The flags string is passed through to `Seed.signIn` as given.
        Seed.signIn(backend, signInService.standIn, "CreateProfiles,PairDevice");
    }

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    private static AddProfileActivity edit(Timeline t) throws InterruptedException {
        // The intent carries the timeline's uuid and its first name, which the form shows as its
        // toolbar title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProfileActivity.class)
                .putExtra(AddProfileActivity.TIMELINE_UUID_PARAM, t.uuid)
                .putExtra(AddProfileActivity.FIRST_NAME_PARAM, t.firstName);
        AddProfileActivity activity = Robolectric.buildActivity(AddProfileActivity.class, intent).setup().get();
        // Until the view model reaches `UPDATE_PROFILE`, the stored profile has not been loaded
        // into the form. The text is the label for what is being waited for.
        Seed.until(() -> activity.getViewModel().getMode() == AddProfileViewModel.ProfileMode.UPDATE_PROFILE, "the stored profile in the form");
        // Flushes work that is still pending, so the form's rows are laid out before callers look
        // them up.
        Seed.settle();
        return activity;
    }

    @Test
    public void anEditWithAVaccinationAndADoctorReachesTheBackend() throws Exception {
        // The profile is stored locally and at the backend, and one doctor is stored, so the later
        // save is expected as a PUT of that timeline and the doctor sheet has a row to pick.
        Timeline t = Seed.profile("Ada");
        Seed.atBackend(t);
        Seed.doctor("Dr Quinn");
        AddProfileActivity activity = edit(t);
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.addProfileToolbarTitle)).getText().toString());
        RecyclerView form = activity.findViewById(R.id.recyclerView);
        type(Seed.field(form, activity.getString(R.string.first_name)), "Adah");

        tap(Seed.row(form, activity.getString(R.string.add_vaccination)).findViewById(R.id.addItem));
        // The vaccination screen itself is not run here. Its intent only proves the row opened it,
        // and a result is then handed straight back to the form.
        Intent vaccination = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddVaccinationActivity.class.getName(), vaccination.getComponent().getClassName());
        List<Pair<String, String>> vaccines = new ArrayList<>();
        vaccines.add(new Pair<>("mmr", "MMR"));
        // Delivers `RESULT_OK` with one MMR vaccination, as the vaccination screen would on save.
        shadowOf(activity).receiveResult(vaccination, Activity.RESULT_OK, new Intent().putExtra(AddVaccinationActivity.VACCINE_PARAM,
                new VaccineData(vaccines, new DateTime(2020, 5, 1, 0, 0), "left arm", null, null)));
        Seed.settle();

        tap(Seed.row(form, activity.getString(R.string.assign_doctor)).findViewById(R.id.addItem));
        Seed.settle();
        // `findFragmentByTag` returns null if the sheet never opened, and `requireView` throws if
        // the sheet has no view, so either failure stops the test here.
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("select_doctor").requireView();
        tap(Seed.row(sheet.findViewById(R.id.recyclerView), "Dr Quinn"));
        Seed.settle();
        // These rows are looked up only to confirm that the form now shows the vaccine and the
        // picked doctor.
        Seed.row(form, "MMR");
        Seed.row(form, "Dr Quinn");

        tap(activity.findViewById(R.id.addProfileSaveButton));
        // The form finishes when its save has been handled.
        Seed.until(activity::isFinishing, "the saved form closes");
        // The local store has the new name as soon as the form closes, before any request is
        // awaited.
        assertEquals("Adah", Seed.graph().timelineRepositoryProvider.get().getTimeline(t.uuid).firstName);
        // The trailing space in each prefix stops longer paths from matching.
        Seed.awaitRequest(backend, "PUT /therms/timelines/" + t.uuid + " ");
        Seed.awaitRequest(backend, "POST /therms/timelines/" + t.uuid + "/vaccination ");
        // Opened again, the form shows the assigned doctor, so a later save keeps the link.
        AddProfileActivity again = edit(Seed.graph().timelineRepositoryProvider.get().getTimeline(t.uuid));
        Seed.row(again.findViewById(R.id.recyclerView), "Dr Quinn");
    }

    @Test
    public void aClearedFirstNameCannotBeSaved() throws Exception {
        // Here the profile is stored locally only, with nothing at the backend.
        AddProfileActivity activity = edit(Seed.profile("Ada"));
        RecyclerView form = activity.findViewById(R.id.recyclerView);
        type(Seed.field(form, activity.getString(R.string.first_name)), "Adah");
        // Save becomes enabled once the name differs from the stored one.
        assertTrue(activity.findViewById(R.id.addProfileSaveButton).isEnabled());
        // A single space counts as blank, so save is disabled again.
        type(Seed.field(form, activity.getString(R.string.first_name)), " ");

        assertFalse(activity.findViewById(R.id.addProfileSaveButton).isEnabled());
        // The uuid is read back from the form's intent. The stored name is still `Ada`, so nothing
        // was saved.
        assertEquals("Ada", Seed.graph().timelineRepositoryProvider.get().getTimeline(activity.getIntent().getStringExtra(
                AddProfileActivity.TIMELINE_UUID_PARAM)).firstName);
    }

    /** Turned while a sheet of the form is shown (a doctor's menu, the genders), the form closes it and still takes a gender. */
    @Test
    public void aTurnedFormClosesItsSheetAndStillTakesAGender() throws Exception {
        Timeline t = Seed.profile("Ada");
        Seed.doctor("Dr Quinn");
        // The controller is kept so that `recreate` can be called on it. After each `recreate`,
        // `screen.get()` returns the new activity.
        ActivityController<AddProfileActivity> screen = Robolectric.buildActivity(AddProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddProfileActivity.class)
                .putExtra(AddProfileActivity.TIMELINE_UUID_PARAM, t.uuid).putExtra(AddProfileActivity.FIRST_NAME_PARAM, t.firstName)).setup();
        Seed.settle();
        RecyclerView form = screen.get().findViewById(R.id.recyclerView);
        tap(Seed.row(form, screen.get().getString(R.string.assign_doctor)).findViewById(R.id.addItem));
        Seed.settle();
        tap(Seed.row(screen.get().getSupportFragmentManager().findFragmentByTag("select_doctor").requireView().findViewById(R.id.recyclerView), "Dr Quinn"));
        Seed.settle();
        // Opens the doctor row's menu sheet, which is tagged `doctor_menu`.
        tap(Seed.row(form, "Dr Quinn").findViewById(R.id.addProfileDoctorMenu));
        Seed.settle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("doctor_menu"));

        // Destroys and rebuilds the activity as a rotation would, so afterwards the menu sheet is
        // expected to be gone.
        screen.recreate();
        Seed.settle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("doctor_menu"));
        // The old form view belongs to the destroyed activity, so the form is looked up again.
        form = screen.get().findViewById(R.id.recyclerView);
        tap(Seed.field(form, screen.get().getString(R.string.gender)));
        Seed.settle();
        // A second turn, this time with the gender selector open, must close that sheet too.
        screen.recreate();
        Seed.settle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("gender_selector"));

        form = screen.get().findViewById(R.id.recyclerView);
        tap(Seed.field(form, screen.get().getString(R.string.gender)));
        Seed.settle();
        // After the turns, a freshly opened gender sheet still works, and picking `female` fills
        // the gender field.
        View sheet = screen.get().getSupportFragmentManager().findFragmentByTag("gender_selector").requireView();
        tap(Seed.row(sheet.findViewById(R.id.recyclerView), screen.get().getString(R.string.female)));
        Seed.settle();
        assertEquals(screen.get().getString(R.string.female), Seed.field(form, screen.get().getString(R.string.gender)).getText().toString());
    }
}
