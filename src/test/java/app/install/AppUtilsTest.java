package app.install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kaz.braunthermometer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helpdesk install refuses an app id that is not a platform id; the app's own id passes. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void onlyPlatformIdsPassTheInstallCheck() {
        String appId = RuntimeEnvironment.getApplication().getString(R.string.helpshiftAppId);

        assertTrue(AppUtils.isValidPlatformId(appId));
        assertFalse(AppUtils.isValidPlatformId(appId + " "));
        assertFalse(AppUtils.isValidPlatformId("thermometer_platform_2026-standinhelpdesk"));
        assertFalse(AppUtils.isValidPlatformId(null));
    }
}
