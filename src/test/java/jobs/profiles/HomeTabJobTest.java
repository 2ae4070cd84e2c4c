/*
 * The Home tab test stores one profile and builds the main screen. It then taps the list row that
 * shows the profile's first name and checks that the next started activity is the timeline screen,
 * carrying that profile's uuid.
 */
package jobs.profiles;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.clinical.Timeline;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E2: the Home tab lists the stored profiles; a tap on one opens its timeline. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabJobTest {
    @Test
    public void listsTheProfilesAndOpensATimeline() {
        Timeline t = Seed.profile("Ada");
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        // Seed.settle idles the main looper 21 times with 50 ms sleeps, so the stored profile's
        // rows are posted before the list is searched.
        Seed.settle();

        RecyclerView list = activity.findViewById(R.id.timelinesRecyclerView);
        tap(Seed.row(list, "Ada"));
        // The row tap does not launch anything here; the shadow only records the Intent, so the
        // test can inspect it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(t.uuid, next.getStringExtra("TIMELINE_ID"));
    }
}
