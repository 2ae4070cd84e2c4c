/*
 * Adds, edits and lists family profiles on the Family tab. `save` scrolls the form to its last row
 * so the save button is laid out, taps it, and waits for the form to close. The first test creates
 * two profiles with the phone online and Bluetooth on. After its first save, one profile leaves
 * from the additional-info step and the other saves through, and each form's result is handed back
 * to the main screen. The test then waits for two create requests at the backend, opens the first
 * profile, renames it through its view, and checks both stored names. The second test lists two
 * local profiles and checks the intent that a tap on one starts.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C5: the Family tab lists both stored family members; a tap on one opens that profile. Two profiles added there
 * (the first left at its additional info, its view showing the birth month picked), the first then edited through its
 * view, both stay after the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTabJobTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    /**
     * Only the sync test assigns this, so it stays null in the listing test.
     */
    private ReplacementBackend backend;

    @After
    public void stop() {
        if (backend != null) backend.stop();
    }

    /** Saves a profile form, its save row at the list's end scrolled to, which then closes. */
    private static void save(AddProfileActivity form) throws InterruptedException {
        RecyclerView rows = form.findViewById(R.id.recyclerView);
        // The save button sits in the list's last row. A `RecyclerView` lays out only rows in
        // view, so without the scroll the button would not be found.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Seed.settle();
        tap(rows.findViewById(R.id.addProfileSaveButton));
        Seed.until(form::isFinishing, "the saved form closes");
    }

    @Test
    public void twoProfilesAddedAndTheFirstEditedStayAfterTheSync() throws Exception {
        backend = Seed.backend(signInService.standIn);
        Seed.signIn(backend, signInService.standIn, "CreateProfiles,PairDevice");
        // The phone is online, with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        // The controller is kept so that the main screen can be paused and resumed after each form
        // returns.
        ActivityController<MainNavActivity> controller = Robolectric.buildActivity(MainNavActivity.class).setup();
        MainNavActivity main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        Seed.settle();
        RecyclerView family = main.findViewById(R.id.familyInfoRecyclerView);
        for (String name : new String[] {"Ada", "Grace"}) {
            // Taps the header button of the row labelled Add profile, and each tap starts a new
            // form for a result.
            tap(Seed.row(family, main.getString(R.string.add_profile)).findViewById(R.id.itemFamilyHeaderAdd));
            Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
            AddProfileActivity form = Robolectric.buildActivity(AddProfileActivity.class, opened).setup().get();
            Seed.settle();
            RecyclerView rows = form.findViewById(R.id.recyclerView);
            // The second's first name is mistyped at first.
            if (name.equals("Grace")) type(Seed.field(rows, form.getString(R.string.first_name)), "Grave");
            // Fills in the named profile, including the March 2015 birth month that the view and
            // the edit form later show.
            Seed.fillProfile(form, rows, name);
            type(Seed.field(rows, form.getString(R.string.zip_code)), "12345");
            // The first save does not close the form. It moves the form on to its additional-info
            // step, which the wait below checks.
            tap(rows.findViewById(R.id.addProfileSaveButton));
            Seed.until(() -> form.getViewModel().getMode() == AddProfileViewModel.ProfileMode.ADDITIONAL_INFO, "the new profile's additional info");
            if (name.equals("Grace")) {
                save(form);
            } else {
                // The first leaves at its additional info: the profile stands as the first step stored it.
                tap(form.findViewById(R.id.addProfileBackToolbarButton));
                Seed.confirmDialog();
                Seed.until(form::isFinishing, "the left form closes");
            }
            // Passes the form's result code and intent back to the main screen, matched by the
            // intent the screen started.
            shadowOf(main).receiveResult(opened, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            // Pausing and resuming the main screen mirrors coming back from the form.
            controller.pause().resume();
        }
        // Waits for exactly two create requests. The trailing space stops the per-timeline paths
        // from matching.
        Seed.until(() -> backend.log.stream().filter(r -> r.startsWith("POST /therms/timelines ")).count() == 2, "both profiles at the backend");

        // The item count covers every row of the Family list, not only the profiles, and must
        // reach 4.
        Seed.until(() -> family.getAdapter().getItemCount() == 4, "both profiles listed");
        tap(Seed.row(family, "Ada"));
        // The profile view is built from the intent that the tap on Ada started.
        ViewProfileActivity view = Robolectric.buildActivity(ViewProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Seed.settle();
        // The birth month picked in its form (Seed.fillProfile).
        Seed.row(view.findViewById(R.id.recyclerView), "March 2015");
        tap(view.findViewById(R.id.toolbarEditButton));
        AddProfileActivity edit = Robolectric.buildActivity(AddProfileActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        Seed.until(() -> edit.getViewModel().getMode() == AddProfileViewModel.ProfileMode.UPDATE_PROFILE, "the stored profile in the form");
        Seed.settle();
        // The stored birth date stands in its field.
        Seed.row(edit.findViewById(R.id.recyclerView), "March 2015");
        // Renames Ada through her view's edit form, opened in update mode.
        type(Seed.field(edit.findViewById(R.id.recyclerView), edit.getString(R.string.first_name)), "Adah");
        save(edit);
        // Names are sorted before the comparison, so the order of the stored timelines does not
        // matter.
        Seed.until(() -> List.of("Adah", "Grace").equals(Seed.graph().timelineRepositoryProvider.get().getTimelines().stream()
                .map(t -> t.firstName).sorted().collect(Collectors.toList())), "both profiles stored, the first renamed");
    }

    @Test
    public void listsTheMembersAndOpensOne() {
        // Both profiles are stored locally only, and no backend is started.
        Timeline t = Seed.profile("Ada");
        Seed.profile("Grace");
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        Seed.settle();

        // Grace's row is looked up only to confirm that she is listed too.
        Seed.row(activity.findViewById(R.id.familyInfoRecyclerView), "Grace");
        tap(Seed.row(activity.findViewById(R.id.familyInfoRecyclerView), "Ada"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewProfileActivity.class.getName(), next.getComponent().getClassName());
        // The started intent must carry Ada's uuid under `TIMELINE_UUID_PARAM`.
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_UUID_PARAM"));
    }
}
