package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1: a doctor is added, edited and deleted through the doctor form; a form without a name or with a malformed phone number stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class CreateDoctorJobTest {
    private static CreateDoctorActivity open(String doctorUuid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateDoctorActivity.class);
        if (doctorUuid != null) intent.putExtra("DOCTOR_UUID_PARAM", doctorUuid).putExtra("IS_EDIT_PARAM", true);
        CreateDoctorActivity activity = Robolectric.buildActivity(CreateDoctorActivity.class, intent).setup().get();
        Seed.settle();
        return activity;
    }

    @Test
    public void aDoctorIsAddedEditedAndDeleted() throws Exception {
        CreateDoctorActivity add = open(null);
        ((EditText) add.findViewById(R.id.nameInput)).setText("Dr Quinn");
        add.findViewById(R.id.createButton).performClick();
        Seed.until(add::isFinishing, "the new doctor's form closes");
        String uuid = Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getUuid();

        CreateDoctorActivity edit = open(uuid);
        Seed.until(() -> ((EditText) edit.findViewById(R.id.nameInput)).getText().toString().equals("Dr Quinn"), "the stored doctor in the form");
        ((EditText) edit.findViewById(R.id.nameInput)).setText("Dr Quinn Jr");
        edit.findViewById(R.id.createButton).performClick();
        Seed.until(edit::isFinishing, "the edited doctor's form closes");
        assertEquals("Dr Quinn Jr", Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getName());

        CreateDoctorActivity delete = open(uuid);
        Seed.until(() -> ((EditText) delete.findViewById(R.id.nameInput)).getText().toString().equals("Dr Quinn Jr"), "the edited doctor in the form");
        delete.findViewById(R.id.deleteButton).performClick();
        Seed.confirmDialog();
        Seed.until(delete::isFinishing, "the deleted doctor's form closes");
        assertTrue(Seed.graph().timelineSyncProvider.get().getDoctors().isEmpty());
    }

    @Test
    public void aFormWithoutANameOrWithAPhoneNumberOtherThanTenDigitsStoresNothing() {
        CreateDoctorActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.phoneNumberInput)).setText("555123456");
        assertFalse(activity.findViewById(R.id.createButton).isEnabled());
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Dr Quinn");
        assertTrue(activity.findViewById(R.id.createButton).isEnabled());
        activity.findViewById(R.id.createButton).performClick();
        Seed.settle();

        assertFalse(activity.isFinishing());
        assertTrue(Seed.graph().timelineSyncProvider.get().getDoctors().isEmpty());
    }
}
