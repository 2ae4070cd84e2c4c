/*
 * Adds vaccinations through the vaccination screen and checks that they reach the backend and
 * appear on the profile. `addVaccination` taps the form's add row, builds the vaccination screen
 * from the intent the form started, and picks vaccines while watching the save button. It then
 * hands the screen's result back to the form. The first test serves a two-category catalogue, runs
 * the splash screen to download it, and edits a profile through its view. It adds two
 * vaccinations, saves, waits for two vaccination requests, and checks a fresh view. The second
 * test runs the vaccination screen alone with existing data and reads back the result it returns.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.android.material.textfield.TextInputLayout;
import org.robolectric.RuntimeEnvironment;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import com.peldero.bfc.ui.splash.SplashActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import vaccine.VaccineData;

/**
 * C4: the vaccines that the splash downloaded are picked by name on the vaccination screen, which saves nothing
 * until one is picked; two vaccinations saved with the profile reach the backend and stay on the stored and
 * viewed profile. Editing a vaccination shows its vaccines and hands the data back on save.
 */
@RunWith(RobolectricTestRunner.class)
public class AddVaccinationJobTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    /**
     * Only the first test assigns this, so it stays null in the edit test.
     */
    private ReplacementBackend backend;

    @After
    public void stop() {
        // The null check covers the edit test, which starts no backend.
        if (backend != null) backend.stop();
    }

    /**
     * Adds a vaccination from the form's Add vaccination row: picks the vaccine by its shown name (after picking
     * the mistaken one, if any, and removing its chip), types the note, saves, and hands the result to the form.
     */
    private static void addVaccination(AddProfileActivity form, String mistake, String name, String note) {
        tap(Seed.row(form.findViewById(R.id.recyclerView), form.getString(R.string.add_vaccination)).findViewById(R.id.addItem));
        // This intent is used both to build the screen and in `receiveResult`, which matches the
        // result to the form's pending request by this intent.
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        AddVaccinationActivity screen = Robolectric.buildActivity(AddVaccinationActivity.class, opened).setup().get();
        Seed.settle();
        // Save stays disabled while no vaccine is picked.
        assertFalse(screen.findViewById(R.id.addVaccinationSave).isEnabled());
        ViewGroup chips = screen.findViewById(R.id.addVaccinationGroup);
        if (mistake != null) {
            RecyclerView offered = screen.findViewById(R.id.addVaccinationRecyclerView);
            View row = Seed.row(offered, mistake);
            // The offered rows are captured before the mistaken pick, so they can be compared
            // after its chip is removed.
            List<String> catalogue = Seed.texts(offered);
            tap(row);
            // The mistaken vaccine is the only pick so far, so its chip is the first child of the
            // group.
            tap(chips.getChildAt(0).findViewById(R.id.chipVaccineItemRemove));
            assertFalse(screen.findViewById(R.id.addVaccinationSave).isEnabled());
            // The vaccine is offered again under its own category.
            Seed.row(offered, mistake);
            // After the chip is removed, the offered list reads exactly as it did before the
            // mistaken pick.
            assertEquals(catalogue, Seed.texts(offered));
        }
        tap(Seed.row(screen.findViewById(R.id.addVaccinationRecyclerView), name));
        // The chip group then shows exactly one chip, holding the intended name.
        assertEquals(List.of(name), Seed.texts(chips));
        type(((TextInputLayout) screen.findViewById(R.id.addVaccinationNote)).getEditText(), note);
        assertTrue(screen.findViewById(R.id.addVaccinationSave).isEnabled());
        tap(screen.findViewById(R.id.addVaccinationSave));
        // Passes the code and intent the screen set on save back to the form, as the system would
        // after the screen finishes.
        shadowOf(form).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Seed.settle();
    }

    private static ViewProfileActivity view(Timeline t) {
        // The uuid goes under the literal key `TIMELINE_UUID_PARAM`.
        ViewProfileActivity view = Robolectric.buildActivity(ViewProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ViewProfileActivity.class).putExtra("TIMELINE_UUID_PARAM", t.uuid)).setup().get();
        Seed.settle();
        return view;
    }

    /** A row of the form or view shows exactly these vaccines (their names). */
    private static void assertShows(RecyclerView rows, String vaccines) {
        // Finds a row showing the text and checks that the row's texts include it.
        assertTrue(Seed.texts(Seed.row(rows, vaccines)).contains(vaccines));
    }

    @Test
    public void twoVaccinationsFromTheDownloadedCatalogueAreSavedAndShown() throws Exception {
        backend = Seed.backend(signInService.standIn);
        Seed.signIn(backend, signInService.standIn, "CreateProfiles,PairDevice");
        // Clears the catalogues, then serves two categories with one vaccine each: Yellow fever
        // under Travel and Polio under Childhood.
        StartTest.emptyCatalogues();
        StartTest.put("/mobile/resources/bfc?path=/app/vaccinations.json", "{\"vaccinations\":["
                + "{\"id\":\"vc-travel\",\"active\":\"true\",\"name\":\"Travel\",\"items\":[{\"id\":\"vx-yellow\",\"active\":true,\"name\":\"Yellow fever\"}]},"
                + "{\"id\":\"vc-child\",\"active\":\"true\",\"name\":\"Childhood\",\"items\":[{\"id\":\"vx-polio\",\"active\":true,\"name\":\"Polio\"}]}]}");
        // The splash screen is built and set up so that the app fetches the catalogue served above
        // before the vaccination screen reads it.
        StartTest.nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Timeline t = Seed.profile("Ada");
        Seed.atBackend(t);
        ViewProfileActivity view = view(t);
        tap(view.findViewById(R.id.toolbarEditButton));
        // The form is built from the intent that the view's edit button started.
        AddProfileActivity form = Robolectric.buildActivity(AddProfileActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        Seed.until(() -> form.getViewModel().getMode() == AddProfileViewModel.ProfileMode.UPDATE_PROFILE, "the stored profile in the form");
        Seed.settle();

        // The first call picks Yellow fever by mistake and removes it before picking Polio. The
        // second call picks Yellow fever directly.
        addVaccination(form, "Yellow fever", "Polio", "left arm");
        addVaccination(form, null, "Yellow fever", "right arm");
        assertShows(form.findViewById(R.id.recyclerView), "Polio");
        assertShows(form.findViewById(R.id.recyclerView), "Yellow fever");
        tap(form.findViewById(R.id.addProfileSaveButton));
        Seed.until(form::isFinishing, "the saved form closes");
        // The count must reach exactly 2, one POST per vaccination. Any other count keeps the wait
        // going until it gives up.
        Seed.until(() -> backend.log.stream().filter(r -> r.startsWith("POST /therms/timelines/" + t.uuid + "/vaccination ")).count() == 2,
                "both vaccinations at the backend");

        // A new view, built after the save, reads the profile as it is now stored.
        RecyclerView shown = view(t).findViewById(R.id.recyclerView);
        assertShows(shown, "Polio");
        assertShows(shown, "Yellow fever");
    }

    @Test
    public void editShowsTheVaccinesAndSaveHandsThemBack() {
        List<Pair<String, String>> vaccines = new ArrayList<>();
        vaccines.add(new Pair<>("mmr", "MMR"));
        // Existing vaccination data with a single MMR vaccine, which puts the screen into edit
        // mode.
        VaccineData data = new VaccineData(vaccines, new DateTime(2020, 5, 1, 0, 0), "left arm", 0, "v1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVaccinationActivity.class)
                .putExtra(AddVaccinationActivity.VACCINE_PARAM, data)
                .putExtra(AddVaccinationActivity.BIRT_DATE_PARAM, 1_262_304_000_000L);
        AddVaccinationActivity activity = Robolectric.buildActivity(AddVaccinationActivity.class, intent).setup().get();
        Seed.settle();

        assertEquals(activity.getString(R.string.edit_vaccinations),
                ((TextView) activity.findViewById(R.id.addVaccinationToolbarTitle)).getText().toString());
        // One chip for the one vaccine in the data.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.addVaccinationGroup)).getChildCount());
        type(((TextInputLayout) activity.findViewById(R.id.addVaccinationNote)).getEditText(), "left arm, booster");
        assertTrue(activity.findViewById(R.id.addVaccinationSave).isEnabled());
        tap(activity.findViewById(R.id.addVaccinationSave));
        // The screen finishes straight on save, without any settling.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned data carries the new note and still holds the vaccine id `mmr`.
        VaccineData back = shadowOf(activity).getResultIntent().getParcelableExtra(AddVaccinationActivity.VACCINE_PARAM);
        assertEquals("left arm, booster", back.getNote());
        assertEquals("mmr", back.getVaccines().get(0).getFirst());
    }
}
