/*
 * Two profiles are stored, and three days of height and weight records are kept for Ada. The test
 * opens the Family tab and uses open() to tap a row and build the ViewProfileActivity that the tap
 * started. Grace is opened and closed first. Ada's screen is then checked for her name, her
 * surname row and her latest weight. It must also pass her uuid to the edit form and open a
 * history screen with one item per day.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import app.clinical.Vitals;
import app.fensalor.RecordRepository;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C3: from the Family tab (the wrong profile opened and closed first), a profile with weights and heights of three
 * days shows its name, rows and latest weight, edit opens its form, and its history button opens the height/weight
 * history, which pairs each day's values.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileJobTest {
    private static ViewProfileActivity open(MainNavActivity main, String name) {
        tap(Seed.row(main.findViewById(R.id.familyInfoRecyclerView), name));
        // The row tap only records an Intent; building the activity from that Intent stands in for
        // the launch.
        ViewProfileActivity view = Robolectric.buildActivity(ViewProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Seed.settle();
        return view;
    }

    @Test
    public void showsTheProfileItsEditFormAndItsHistory() {
        Timeline t = Seed.profile("Ada");
        Seed.profile("Grace");
        RecordRepository records = Seed.graph().vitalsServiceProvider.get().getRepo();
        for (int i = 0; i < 3; i++) {
            // Days are 86,400,000 ms apart from a fixed start, so i = 2 gives 1_700_172_800_000.
            long day = 1_700_000_000_000L + i * 86_400_000L;
            // Heights are 1.10, 1.11 and 1.12 m, and weights are 19, 20 and 21 kg; each weight's
            // first time value is one minute after that day's height.
            records.insertAttachment(new Vitals("h" + i, t.uuid, null, null, null, 1L, 0L, day, day, day, 0L, null, "Height", 1.1 + i / 100.0, "m", 0L));
            records.insertAttachment(new Vitals("w" + i, t.uuid, null, null, null, 1L, 0L, day + 60_000, day, day, 0L, null, "Weight", 19.0 + i, "kg", 0L));
        }
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        Seed.settle();
        ViewProfileActivity wrong = open(main, "Grace");
        tap(wrong.findViewById(R.id.toolbarCloseButton));
        // Tapping close finishes the wrong profile's screen at once, before Ada is opened.
        assertTrue(wrong.isFinishing());
        ViewProfileActivity activity = open(main, "Ada");

        assertEquals("Ada", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Seed.row(list, "Lovelace");
        // The latest weight, 21 kg, is about 46.30 lb, which is 46 lb and about 4.75 oz; it is
        // shown as 46 lbs 4 oz.
        Seed.row(list, "46 lbs 4 oz");
        tap(activity.findViewById(R.id.toolbarEditButton));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddProfileActivity.class.getName(), next.getComponent().getClassName());
        // The edit form must get Ada's uuid, not Grace's, even though Grace's screen was opened
        // first.
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_UUID_PARAM"));

        // The history button is taken from the row that shows the weight label, and it must be
        // visible before the tap.
        View history = Seed.row(list, activity.getString(R.string.weight)).findViewById(R.id.viewHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        tap(history);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeasurementHistoryActivity.class.getName(), opened.getComponent().getClassName());
        MeasurementHistoryActivity historyScreen = Robolectric.buildActivity(MeasurementHistoryActivity.class, opened).setup().get();
        Seed.settle();
        // There are 3 items, one for each stored day, even though 6 records were inserted.
        assertEquals(3, ((RecyclerView) historyScreen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
