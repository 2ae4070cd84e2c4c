/*
 * Stores two readings for a profile, opens its timeline, and looks for the trend graph view among
 * the laid-out cards with a depth-first search. It then compares the chart's plotted y values with
 * the readings, without assuming their order. The unit is set to Celsius first so the plotted
 * values equal the readings as stored. RxJava io work runs on the calling thread.
 */
package jobs.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.fever2.TemperatureUnit;
import com.github.mikephil.charting.data.Entry;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** E2/E3: the fever trend card among a profile's cards (the timeline's card header, as MomentumView gives it the primary cards) draws the profile's readings. */
@RunWith(RobolectricTestRunner.class)
public class TrendGraphTest {
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void trendCardChartsTheReadings() {
        // With Celsius set, the chart plots 38.5 and 37.2 unconverted.
        Profiles.graph().settingsProvider.get().setTemperatureUnit(TemperatureUnit.Celcius);
        String mia = Profiles.store("Mia", 400);
        Profiles.reading(mia, 38.5, 120);
        Profiles.reading(mia, 37.2, 26 * 60);
        // Loading a timeline refreshes its trend card; the card header shows it.
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class,
                new Intent().putExtra("TIMELINE_ID", mia).putExtra("TIMELINES_COUNT", 1)).setup().get();
        RecyclerView root = timeline.findViewById(R.id.timelineItemsRecyclerView);
        // Three rounds of idling, scrolling to the first card and looking up rows let cards bound
        // by later posted work be laid out before the search.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            root.scrollToPosition(0);
            Profiles.row(root, "");
        }

        ZendaDexGraphView graph = find(root);
        assertNotNull("no trend card among the timeline's cards", graph);
        List<Float> values = new ArrayList<>();
        for (Entry e : graph.getChartView().getMeasurements()) values.add(e.getY());
        assertEquals(2, values.size());
        // min and max make the check order-free; 0.05 allows for float rounding.
        assertEquals(37.2f, Math.min(values.get(0), values.get(1)), 0.05f);
        assertEquals(38.5f, Math.max(values.get(0), values.get(1)), 0.05f);
    }

    /**
     * Depth-first in child order: returns the first graph view found, or null if the tree holds
     * none.
     */
    private static ZendaDexGraphView find(View v) {
        if (v instanceof ZendaDexGraphView) return (ZendaDexGraphView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ZendaDexGraphView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
