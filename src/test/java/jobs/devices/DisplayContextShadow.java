package jobs.devices;

import android.view.Display;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;

/** A device activity's context has a display; Robolectric's activity context here has none, so it is given the default one. */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DisplayContextShadow extends ShadowContextImpl {
    @Implementation
    protected Display getDisplay() {
        return ShadowDisplay.getDefaultDisplay();
    }
}
