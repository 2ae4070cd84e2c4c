package jobs.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G1 Flu map: the tab opens and its severity legend screen shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayContextShadow.class)
public class FluMapTest {
    @Test
    public void fluMapTabAndLegend() {
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationFluMap);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FluMapInfoActivity info = Robolectric.buildActivity(FluMapInfoActivity.class).setup().get();
        assertTrue(info.findViewById(R.id.fluMapInfoSeverity12).getBackgroundTintList() != null);
        info.findViewById(R.id.fluMapInfoBackButton).performClick();
        assertTrue(info.isFinishing());
    }
}
