/*
 * These tests build the main screen and check what it shows. One checks that Home is the fragment
 * in the nav host container, and that the family info fragment replaces it once its bottom
 * navigation item is selected. The other checks that the flu map item is missing from the menu
 * when the stored preference is false, while the family item stays.
 */
package jobs.profiles;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaz.braunthermometer.R;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoTabFragment;
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E1: the main shell opens on Home, a tap on a tab shows that tab, and the flu map tab follows its preference. */
@RunWith(RobolectricTestRunner.class)
public class MainNavJobTest {
    @Test
    public void opensHomeAndSwitchesToTheFamilyTab() {
        // Home is still expected when SELECTED_TAB is given as -1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainNavActivity.class)
                .putExtra("SELECTED_TAB", -1);
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class, intent).setup().get();
        Seed.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navHostContainer) instanceof HomeTabFragment);

        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigationFamilyInfo);
        // Setting the selected item goes through the bottom bar's own selection handling, as a tap
        // would; settle lets the fragment swap run before the container is checked.
        Seed.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navHostContainer) instanceof FamilyInfoTabFragment);
    }

    @Test
    public void theFluMapTabIsHiddenWhenItsPreferenceIsOff() {
        // The preference is written before the activity is built, because the menu is checked
        // right after setup with no settle in between.
        Seed.graph().settingsProvider.get().prefs.edit().putBoolean("showFluMapKey", false).commit();
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();

        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        assertNull(nav.getMenu().findItem(R.id.navigationFluMap));
        // The family item is still present, so only the flu map entry is dropped and the menu is
        // not just empty.
        assertNotNull(nav.getMenu().findItem(R.id.navigationFamilyInfo));
    }
}
