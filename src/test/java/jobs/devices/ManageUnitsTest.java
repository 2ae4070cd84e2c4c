/*
 * Checks the units settings screen. With no region chosen, the screen preselects Fahrenheit and
 * imperial. The user's taps are written to the app's preferences, and a newly built screen shows
 * them again. When a region is set before the first open, the test expects Celsius and metric both
 * selected and stored without any tap.
 */
package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.di.AppComponent3;
import app.di.AppComponentHolder;
import app.fever2.TemperatureUnit;
import app.prefs.AppPreferences;
import app.prefs.UnitSystem;
import com.peldero.bfc.application.App;
import android.os.Looper;
import android.view.View;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G3 Manage units: the unit the user picks is stored in the app's preferences and shown chosen. */
@RunWith(RobolectricTestRunner.class)
public class ManageUnitsTest {
    @Test
    public void pickedUnitsAreStoredAndShown() {
        ManageUnitsActivity activity = Robolectric.buildActivity(ManageUnitsActivity.class).setup().get();
        View celsius = activity.findViewById(R.id.celsius);
        View fahrenheit = activity.findViewById(R.id.fahrenheit);
        // First open: no region chosen, so the default is the "us" one.
        assertTrue(fahrenheit.isSelected());
        assertTrue(activity.findViewById(R.id.imperial).isSelected());

        tap(celsius);
        tap(activity.findViewById(R.id.metric));
        // Drains the looper so that posted preference writes and view updates finish before they
        // are asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // The stored values are read straight from the app's preferences, not from the views.
        AppPreferences prefs = ((AppComponent3) App.Companion.getAppComponent()).settingsProvider.get();
        assertEquals(TemperatureUnit.Celcius, prefs.getTemperatureUnit());
        assertEquals(UnitSystem.METRIC, prefs.getUnitSystem());
        assertTrue(celsius.isSelected());
        assertFalse(fahrenheit.isSelected());
        assertTrue(activity.findViewById(R.id.metric).isSelected());
        assertFalse(activity.findViewById(R.id.imperial).isSelected());

        // Reopened, the screen shows the stored choice.
        ManageUnitsActivity again = Robolectric.buildActivity(ManageUnitsActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.celsius).isSelected());
        assertTrue(again.findViewById(R.id.metric).isSelected());
    }

    @Test
    public void outsideTheUsTheFirstOpenDefaultsToCelsiusAndMetric() {
        // The region has to be set before the activity is built, because the defaults are chosen
        // when the screen first opens.
        AppComponentHolder.instance.getRegionSelectionService().setSelectedRegion("de");
        ManageUnitsActivity activity = Robolectric.buildActivity(ManageUnitsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.findViewById(R.id.celsius).isSelected());
        assertTrue(activity.findViewById(R.id.metric).isSelected());
        AppPreferences prefs = ((AppComponent3) App.Companion.getAppComponent()).settingsProvider.get();
        // The defaults are written to preferences as well as shown, even though nothing was
        // tapped.
        assertEquals(TemperatureUnit.Celcius, prefs.getTemperatureUnit());
        assertEquals(UnitSystem.METRIC, prefs.getUnitSystem());
    }
}
