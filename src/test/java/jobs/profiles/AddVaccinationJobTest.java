package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import vaccine.VaccineData;

/** C4: editing a vaccination from the profile form shows its vaccines and hands the data back on save. */
@RunWith(RobolectricTestRunner.class)
public class AddVaccinationJobTest {
    @Test
    public void editShowsTheVaccinesAndSaveHandsThemBack() {
        List<Pair<String, String>> vaccines = new ArrayList<>();
        vaccines.add(new Pair<>("mmr", "MMR"));
        VaccineData data = new VaccineData(vaccines, new DateTime(2020, 5, 1, 0, 0), "left arm", 0, "v1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVaccinationActivity.class)
                .putExtra(AddVaccinationActivity.VACCINE_PARAM, data)
                .putExtra(AddVaccinationActivity.BIRT_DATE_PARAM, 1_262_304_000_000L);
        AddVaccinationActivity activity = Robolectric.buildActivity(AddVaccinationActivity.class, intent).setup().get();
        Seed.settle();

        assertEquals(activity.getString(R.string.edit_vaccinations),
                ((TextView) activity.findViewById(R.id.addVaccinationToolbarTitle)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.addVaccinationGroup)).getChildCount());
        activity.findViewById(R.id.addVaccinationSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VaccineData back = shadowOf(activity).getResultIntent().getParcelableExtra(AddVaccinationActivity.VACCINE_PARAM);
        assertEquals("left arm", back.getNote());
        assertEquals("mmr", back.getVaccines().get(0).getFirst());
    }
}
