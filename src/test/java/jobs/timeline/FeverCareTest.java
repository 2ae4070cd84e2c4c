/*
 * Follows a stored temperature from its timeline row into the fever-care guidance screen and
 * checks what that screen derives from it. The first test sets the unit to Celsius, stores a 39.5
 * reading for a profile, expands the row and taps its fever-care card. It checks the parameter the
 * timeline puts in the started intent, then builds the guidance screen from it. The second test
 * builds the guidance screen from a hand-made high-fever parameter, checks its texts, then checks
 * the two screens its links start.
 */
package jobs.timeline;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import app.fever2.TemperatureType;
import app.fever2.TemperatureUnit;
import ble.device.TimelineAgeBucket;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.timeline.TimelineActivity;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import com.peldero.bfc.ui.guidance.FeverAdviceActivity;
import com.peldero.bfc.ui.guidance.FeverCareActivity;
import com.peldero.bfc.ui.guidance.FeverGuidanceInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E12: a timeline reading opens its fever-care guidance, which leads to its advice card and its info page. */
@RunWith(RobolectricTestRunner.class)
public class FeverCareTest {
    /**
     * Inline IO scheduling; the reset undoes it.
     */
    @Before public void rx() { RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); }
    @After public void reset() { RxJavaPlugins.reset(); }

    @Test
    public void timelineReadingOpensItsFeverCare() {
        // The unit is set before the reading is stored and the screen opened, so the row label and
        // the parameter come out in Celsius.
        Profiles.graph().settingsProvider.get().setTemperatureUnit(TemperatureUnit.Celcius);
        String mia = Profiles.store("Mia", 400);
        Profiles.reading(mia, 39.5, 30);
        Intent intent = new Intent().putExtra("TIMELINE_ID", mia).putExtra("TIMELINES_COUNT", 1);
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = timeline.findViewById(R.id.timelineItemsRecyclerView);
        // The row is found by its formatted label, the value followed by º and the unit letter;
        // its header is tapped before the card.
        tap(Profiles.row(list, "39.5ºC").findViewById(R.id.timelineItemHeader));
        tap(Profiles.row(list, "39.5ºC").findViewById(R.id.cardFeverCare));
        Intent care = shadowOf(timeline).getNextStartedActivity();
        assertEquals(FeverCareActivity.class.getName(), care.getComponent().getClassName());
        // The parameter carries the row's value and unit across to the guidance screen.
        FeverCareActivity.TemperatureParam param = care.getParcelableExtra("TEMPERATURE_PARAM");
        assertEquals(39.5, param.getValue(), 0.001);
        assertEquals(TemperatureUnit.Celcius, param.getUnit());
        FeverCareActivity screen = Robolectric.buildActivity(FeverCareActivity.class, care).setup().get();
        // 39.5 °C sits 73.2 % of the way from 35.4 to 41.0; the no-fever band (35.4-37.6) is 39.3 % of it.
        assertEquals(732, ((SeekBar) screen.findViewById(R.id.feverCareSeekBar)).getProgress());
        // The band weight is in percent: (37.6 - 35.4) / (41.0 - 35.4) = 2.2 / 5.6 = 0.393, so
        // 39.3. The seek bar above counts in thousandths: 4.1 / 5.6 = 0.732 gives 732.
        assertEquals(39.3f, ((LinearLayout.LayoutParams) screen.findViewById(R.id.feverLineNone).getLayoutParams()).weight, 0.01f);
    }

    @Test
    public void highFeverGuidanceLeadsToAdviceAndInfo() {
        // Built by hand for 39.2 °C, classed as HighFever, in the months3To36 bucket.
        Intent intent = new Intent().putExtra("TEMPERATURE_PARAM", new FeverCareActivity.TemperatureParam(
                        39.2, TemperatureUnit.Celcius, TemperatureType.HighFever, 1, System.currentTimeMillis(),
                        TimelineAgeBucket.months3To36))
                .putExtra("IS_FIRST_TAB_SELECTED_PARAM", false);
        // Built with the first-tab flag set to false.
        FeverCareActivity care = Robolectric.buildActivity(FeverCareActivity.class, intent).setup().get();

        // A HighFever parameter selects the call-the-doctor-now advice and the high-fever title.
        assertEquals(care.getString(R.string.fever_guidance_call_doctor_now),
                ((TextView) care.findViewById(R.id.recommendedActionContent)).getText().toString());
        assertEquals(care.getString(R.string.fever_guidance_high_fever_title),
                ((TextView) care.findViewById(R.id.callDoctorIfTitle1)).getText().toString());

        tap(care.findViewById(R.id.whatToExpectCard));
        Intent advice = shadowOf(care).getNextStartedActivity();
        assertEquals(FeverAdviceActivity.class.getName(), advice.getComponent().getClassName());
        // Built only to check that the advice screen can be created from that intent; nothing
        // further is asserted.
        Robolectric.buildActivity(FeverAdviceActivity.class, advice).setup();

        tap(care.findViewById(R.id.guidanceInfoButton));
        // getNextStartedActivity takes the oldest started intent not yet read, so the advice
        // intent already taken does not get in the way.
        Intent info = shadowOf(care).getNextStartedActivity();
        assertEquals(FeverGuidanceInfoActivity.class.getName(), info.getComponent().getClassName());
        Robolectric.buildActivity(FeverGuidanceInfoActivity.class, info).setup();
    }
}
