/*
 * Stores one reading for a profile, picks a temperature unit on the units screen, and then builds
 * a fresh timeline whose row must show the reading in that unit: first Fahrenheit, then Celsius.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import android.content.Intent;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** G3: the temperature unit picked on the units screen is the one the timeline's readings are shown in. */
@RunWith(RobolectricTestRunner.class)
public class TimelineUnitsTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void readingFollowsTheChosenUnit() {
        String mia = Profiles.store("Mia", 400);
        Profiles.reading(mia, 38.5, 30);

        pick(R.id.fahrenheit);
        // 38.5 × 9 / 5 + 32 = 101.3, so the Celsius reading shows as 101.3ºF.
        Profiles.row(timeline(mia).findViewById(R.id.timelineItemsRecyclerView), "101.3ºF");

        pick(R.id.celsius);
        Profiles.row(timeline(mia).findViewById(R.id.timelineItemsRecyclerView), "38.5ºC");
    }

    private static void pick(int unit) {
        ManageUnitsActivity units = Robolectric.buildActivity(ManageUnitsActivity.class).setup().get();
        tap(units.findViewById(unit));
        ShadowLooper.idleMainLooper();
        // The screen is finished once the tap has been handled; the new timeline reads the saved
        // unit when it is set up.
        units.finish();
    }

    private static TimelineActivity timeline(String uuid) {
        Intent intent = new Intent().putExtra("TIMELINE_ID", uuid).putExtra("TIMELINES_COUNT", 1);
        // A new timeline is built each time so it reads the current unit at setup.
        TimelineActivity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
