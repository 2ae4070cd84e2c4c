/*
 * Checks the More tab. The main activity opens on that tab with a service config already stored,
 * and its list is laid out by hand. Two rows, found by their label text, must each start their own
 * activity.
 */
package jobs.devices;

import static jobs.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.di.AppComponent3;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.application.App;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity;
import com.peldero.bfc.ui.tabbar.moretab.country.CountryOfResidenceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G2 More tab: the tab lists its entries and a tapped entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * Only attached children are scanned, so the list must have been laid out before this is
     * called. It returns null when no row's item name matches the label.
     */
    static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.itemName);
            // contentEquals compares the characters of the label with the view's text, whatever
            // CharSequence type the text is.
            if (name != null && label.contentEquals(name.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void entriesOpenTheirScreens() {
        // The config the splash stored on an earlier start.
        ((AppComponent3) App.Companion.getAppComponent()).deviceRepositoryProvider.get().getConfigStorage$main().setAwsConfig(
                "{\"type\":\"aws\",\"region\":\"us-east-1\",\"auth\":{\"userPoolId\":\"us-east-1_Pool1\",\"clientId\":\"client1\","
                + "\"clientSecret\":\"secret1\",\"identityPoolId\":\"us-east-1:pool\"},\"app\":{\"endpoint\":\"https://api.service.example\"}}");
        Intent start = new Intent().putExtra("SELECTED_TAB", R.id.navigationMore);
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Robolectric does not lay out this list. Measuring it at 1080 by 4000 pixels and then
        // laying it out makes the RecyclerView bind child rows, which the row helper needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View units = row(list, main.getString(R.string.more_item_measurement_units));
        // Without this check, a missing row would only surface later as a failure inside the tap.
        assertNotNull(units);
        tap(units);
        // The tap is expected to start the units screen, which is read back from the recorded
        // intent.
        assertEquals(ManageUnitsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(row(list, main.getString(R.string.country_selection_country_of_residence)));
        // The country row is expected to start the country of residence screen.
        assertEquals(CountryOfResidenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
