package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F1: a new doctor with a name is stored and the form closes. */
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
}
