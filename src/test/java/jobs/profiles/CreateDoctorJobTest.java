package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F1: a new doctor with a name is stored and the form closes; a malformed phone number stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class CreateDoctorJobTest {
    @Test
    public void savesANewDoctor() {
        CreateDoctorActivity activity = Robolectric.buildActivity(CreateDoctorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Dr Quinn");
        activity.findViewById(R.id.createButton).performClick();
        Seed.settle();

        assertTrue(activity.isFinishing());
        assertEquals("Dr Quinn", Seed.graph().timelineSyncProvider.get().getDoctors().get(0).getName());
    }

    @Test
    public void aPhoneNumberOtherThanTenDigitsKeepsTheFormOpen() {
        CreateDoctorActivity activity = Robolectric.buildActivity(CreateDoctorActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Dr Quinn");
        ((EditText) activity.findViewById(R.id.phoneNumberInput)).setText("555123456");
        activity.findViewById(R.id.createButton).performClick();
        Seed.settle();

        assertFalse(activity.isFinishing());
        assertTrue(Seed.graph().timelineSyncProvider.get().getDoctors().isEmpty());
    }
}
