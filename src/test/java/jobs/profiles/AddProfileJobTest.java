package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import app.clinical.Timeline;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C2: editing a stored profile opens the profile form filled from the stored profile. */
@RunWith(RobolectricTestRunner.class)
public class AddProfileJobTest {
    @Test
    public void editOpensTheFormOfTheStoredProfile() {
        Timeline t = Seed.profile("Ada");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProfileActivity.class)
                .putExtra(AddProfileActivity.TIMELINE_UUID_PARAM, t.uuid)
                .putExtra(AddProfileActivity.FIRST_NAME_PARAM, "Ada");
        AddProfileActivity activity = Robolectric.buildActivity(AddProfileActivity.class, intent).setup().get();
        Seed.settle();

        assertEquals("Ada", ((TextView) activity.findViewById(R.id.addProfileToolbarTitle)).getText().toString());
        assertFalse(activity.isFinishing());
        Seed.row(activity.findViewById(R.id.recyclerView), "Lovelace");
    }
}
