/*
 * Creates, edits and deletes doctors through the doctor form, checking both the local store and
 * the backend. `addDoctor` opens the form from the Family tab's Add doctor row and checks that
 * Create starts disabled. `open` builds the form directly, in add mode or in edit mode for a
 * stored doctor. The first test adds two doctors from the Family tab, one with a nine-digit phone
 * number that keeps the form open until it is corrected, and then reads both records at the
 * backend in order. The other tests need no backend: they add, rename and delete one doctor, and
 * check that invalid input stores nothing.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static jobs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import backend.ReplacementBackend;
import cognito.CognitoStandInRule;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.StartTest;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * F1: two doctors added from the Family tab reach the backend, the form's Create waiting for a name; a doctor is
 * edited and deleted through the doctor form; a form without a name or with a malformed phone number stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateDoctorJobTest {
    @Rule
    public final CognitoStandInRule signInService = new CognitoStandInRule(StartTest.CONFIG);
    /**
     * Assigned only by the Family tab test, so the other tests leave it null.
     */
    private ReplacementBackend backend;

    @After
    public void stop() {
        // The null check covers the tests that start no backend.
        if (backend != null) backend.stop();
    }

    /** Opens the doctor form from the Family tab's Add doctor, where Create waits for a name. */
    private static CreateDoctorActivity addDoctor(MainNavActivity main) {
        // Taps the header button of the row labelled Add doctor, then builds the form from the
        // intent that the tap started.
        tap(Seed.row(main.findViewById(R.id.familyInfoRecyclerView), main.getString(R.string.add_doctor)).findViewById(R.id.itemFamilyHeaderAdd));
        CreateDoctorActivity form = Robolectric.buildActivity(CreateDoctorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Seed.settle();
        // Create stays disabled until a name is typed.
        assertFalse(form.findViewById(R.id.createButton).isEnabled());
        return form;
    }

    @Test
    public void twoDoctorsAddedFromTheFamilyTabReachTheBackend() throws Exception {
        backend = Seed.backend(signInService.standIn);
        Seed.signIn(backend, signInService.standIn, "CreateProfiles,PairDevice");
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        Seed.settle();

        // The first name is typed, cleared and typed again.
        CreateDoctorActivity first = addDoctor(main);
        type(first.findViewById(R.id.nameInput), "Dr Quinm");
        type(first.findViewById(R.id.nameInput), "");
        assertFalse(first.findViewById(R.id.createButton).isEnabled());
        type(first.findViewById(R.id.nameInput), "Dr Quinn");
        tap(first.findViewById(R.id.createButton));
        Seed.until(first::isFinishing, "the first doctor's form closes");

        // The second's phone number misses a digit at first, which keeps the form open.
        CreateDoctorActivity second = addDoctor(main);
        type(second.findViewById(R.id.nameInput), "Dr Lee");
        // Nine digits: the name is present, so Create is enabled, but the tap must not close the
        // form.
        type(second.findViewById(R.id.phoneNumberInput), "555123456");
        tap(second.findViewById(R.id.createButton));
        Seed.settle();
        assertFalse(second.isFinishing());
        type(second.findViewById(R.id.phoneNumberInput), "5551234567");
        tap(second.findViewById(R.id.createButton));
        Seed.until(second::isFinishing, "the second doctor's form closes");

        // `records` returns what the backend stored under the path, one map per doctor.
        Seed.until(() -> backend.records("/therms/user/hcps").size() == 2, "both doctors at the backend");
        // The name values read back with their JSON quotes, and in creation order.
        assertEquals(List.of("\"Dr Quinn\"", "\"Dr Lee\""), backend.records("/therms/user/hcps").stream()
                .map(d -> String.valueOf(d.get("name"))).collect(Collectors.toList()));
    }
    private static CreateDoctorActivity open(String doctorUuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDoctorActivity.class);
        // Without a uuid the form opens in add mode. With one, the uuid and the edit flag make it
        // open that stored doctor.
        if (doctorUuid != null) intent.putExtra("DOCTOR_UUID_PARAM", doctorUuid).putExtra("IS_EDIT_PARAM", true);
        CreateDoctorActivity activity = Robolectric.buildActivity(CreateDoctorActivity.class, intent).setup().get();
        Seed.settle();
        return activity;
    }

    @Test
    public void aDoctorIsAddedEditedAndDeleted() throws Exception {
        CreateDoctorActivity add = open(null);
        type(add.findViewById(R.id.nameInput), "Dr Quinn");
        tap(add.findViewById(R.id.createButton));
        Seed.until(add::isFinishing, "the new doctor's form closes");
        // The one stored doctor sits at index 0, and its uuid is used to reopen it.
        String uuid = Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getUuid();
        // A doctor saved without tags reads back without any.
        assertEquals(List.of(), Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getTags());

        CreateDoctorActivity edit = open(uuid);
        // The form fills in the stored doctor after setup, so the test waits for the name before
        // typing over it.
        Seed.until(() -> ((EditText) edit.findViewById(R.id.nameInput)).getText().toString().equals("Dr Quinn"), "the stored doctor in the form");
        type(edit.findViewById(R.id.nameInput), "Dr Quinn Jr");
        tap(edit.findViewById(R.id.createButton));
        Seed.until(edit::isFinishing, "the edited doctor's form closes");
        assertEquals("Dr Quinn Jr", Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getName());

        CreateDoctorActivity delete = open(uuid);
        Seed.until(() -> ((EditText) delete.findViewById(R.id.nameInput)).getText().toString().equals("Dr Quinn Jr"), "the edited doctor in the form");
        tap(delete.findViewById(R.id.deleteButton));
        // Deleting asks for confirmation, which `Seed` accepts.
        Seed.confirmDialog();
        Seed.until(delete::isFinishing, "the deleted doctor's form closes");
        assertTrue(Seed.graph().timelineSyncProvider.get().getDoctors().isEmpty());
    }

    @Test
    public void aFormWithoutANameOrWithAPhoneNumberOtherThanTenDigitsStoresNothing() {
        CreateDoctorActivity activity = open(null);
        // A nine-digit number is typed first, with no name, and Create stays disabled.
        type(activity.findViewById(R.id.phoneNumberInput), "555123456");
        assertFalse(activity.findViewById(R.id.createButton).isEnabled());
        type(activity.findViewById(R.id.nameInput), "Dr Quinn");
        assertTrue(activity.findViewById(R.id.createButton).isEnabled());
        tap(activity.findViewById(R.id.createButton));
        Seed.settle();

        // The form stays open and no doctor is stored, even though Create was enabled and tapped.
        assertFalse(activity.isFinishing());
        assertTrue(Seed.graph().timelineSyncProvider.get().getDoctors().isEmpty());
    }
}
