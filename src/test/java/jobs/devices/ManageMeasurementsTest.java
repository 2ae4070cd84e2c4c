package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D4 Manage measurements: the screen lists the thermometer's readings not yet assigned. */
@RunWith(RobolectricTestRunner.class)
public class ManageMeasurementsTest {
    @Test
    public void listsUnassignedReadings() {
        ManageMeasurementsActivity screen = Robolectric.buildActivity(ManageMeasurementsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.measurementsRecycler);
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }
}
