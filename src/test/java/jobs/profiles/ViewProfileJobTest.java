package jobs.profiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import app.clinical.Timeline;
import app.clinical.Vitals;
import app.fensalor.RecordRepository;
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C3: viewing a stored profile lists its rows, edit opens its form, and its weight row opens the height/weight history, which pairs the day's values. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileJobTest {
    @Test
    public void showsTheProfileItsEditFormAndItsHistory() {
        Timeline t = Seed.profile("Ada");
        RecordRepository records = Seed.graph().vitalsServiceProvider.get().getRepo();
        long day = 1_700_000_000_000L;
        records.insertAttachment(new Vitals("h1", t.uuid, null, null, null, 1L, 0L, day, day, day, 0L, null, "Height", 1.1, "m", 0L));
        records.insertAttachment(new Vitals("w1", t.uuid, null, null, null, 1L, 0L, day + 60_000, day, day, 0L, null, "Weight", 19.0, "kg", 0L));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class)
                .putExtra("TIMELINE_UUID_PARAM", t.uuid);
        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        Seed.settle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Seed.row(list, "Lovelace");
        activity.findViewById(R.id.toolbarEditButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_UUID_PARAM"));

        Seed.row(list, activity.getString(R.string.weight)).findViewById(R.id.viewHistory).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeasurementHistoryActivity.class.getName(), history.getComponent().getClassName());
        MeasurementHistoryActivity historyScreen = Robolectric.buildActivity(MeasurementHistoryActivity.class, history).setup().get();
        Seed.settle();
        assertEquals(1, ((RecyclerView) historyScreen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
