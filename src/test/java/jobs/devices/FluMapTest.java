/*
 * Drives the flu map tab under Robolectric with the map renderer switched off. The tab should show
 * its unavailable layout, and its legend button should start the legend activity. The legend
 * activity is then built from the recorded intent, checked for a tinted severity swatch, and
 * closed with its back button.
 */
package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** G1 Flu map: the tab (its native map renderer off) opens the severity legend, which shows each level's colour. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DisplayContextShadow.class)
public class FluMapTest {
    @Test
    public void fluMapTabAndLegend() {
        // The Mapbox renderer is native and can't load under Robolectric: the app's own switch keeps it off.
        ((AppComponent3) App.Companion.getAppComponent()).settingsProvider.get().prefs.edit().putBoolean("isMapboxEnabled", false).commit();
        // The extra makes the main activity open straight on the flu map tab, with no tab tap
        // needed.
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationFluMap);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        // Drains the main looper so that work the tab posted during setup has run before its views
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // With the renderer off, the tab shows this layout in place of a map.
        assertEquals(View.VISIBLE, main.findViewById(R.id.serviceUnavailableLayout).getVisibility());
        tap(main.findViewById(R.id.fluMapLegendButton));
        // Robolectric does not launch the started activity; it only records the intent, which is
        // read back here.
        Intent legend = shadowOf(main).getNextStartedActivity();
        assertEquals(FluMapInfoActivity.class.getName(), legend.getComponent().getClassName());

        // The legend is built from the same intent, so any extras the tab put on it reach the
        // legend screen.
        FluMapInfoActivity info = Robolectric.buildActivity(FluMapInfoActivity.class, legend).setup().get();
        // A non-null tint list shows that a colour was set on this level's swatch.
        assertTrue(info.findViewById(R.id.fluMapInfoSeverity12).getBackgroundTintList() != null);
        tap(info.findViewById(R.id.fluMapInfoBackButton));
        // The back button must finish the activity, which is what isFinishing reports.
        assertTrue(info.isFinishing());
    }
}
