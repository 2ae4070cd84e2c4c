package jobs.timeline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import app.fever2.TemperatureType;
import app.fever2.TemperatureUnit;
import ble.device.TimelineAgeBucket;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.guidance.FeverAdviceActivity;
import com.peldero.bfc.ui.guidance.FeverCareActivity;
import com.peldero.bfc.ui.guidance.FeverGuidanceInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E12: a reading's fever-care guidance, its advice card and its info page, as the timeline opens them. */
@RunWith(RobolectricTestRunner.class)
public class FeverCareTest {
    @Test
    public void highFeverGuidanceLeadsToAdviceAndInfo() {
        Intent intent = new Intent().putExtra("TEMPERATURE_PARAM", new FeverCareActivity.TemperatureParam(
                        39.2, TemperatureUnit.Celcius, TemperatureType.HighFever, 1, System.currentTimeMillis(),
                        TimelineAgeBucket.months3To36))
                .putExtra("IS_FIRST_TAB_SELECTED_PARAM", false);
        FeverCareActivity care = Robolectric.buildActivity(FeverCareActivity.class, intent).setup().get();

        assertEquals(care.getString(R.string.fever_guidance_call_doctor_now),
                ((TextView) care.findViewById(R.id.recommendedActionContent)).getText().toString());
        assertEquals(care.getString(R.string.fever_guidance_high_fever_title),
                ((TextView) care.findViewById(R.id.callDoctorIfTitle1)).getText().toString());

        care.findViewById(R.id.whatToExpectCard).performClick();
        Intent advice = shadowOf(care).getNextStartedActivity();
        assertEquals(FeverAdviceActivity.class.getName(), advice.getComponent().getClassName());
        Robolectric.buildActivity(FeverAdviceActivity.class, advice).setup();

        care.findViewById(R.id.guidanceInfoButton).performClick();
        Intent info = shadowOf(care).getNextStartedActivity();
        assertEquals(FeverGuidanceInfoActivity.class.getName(), info.getComponent().getClassName());
        Robolectric.buildActivity(FeverGuidanceInfoActivity.class, info).setup();
    }
}
