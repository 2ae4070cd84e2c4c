/*
 * Reacts to values from MainNavActivity streams. Kind 0 treats the value as an error: it logs it
 * and sets the view model's loadingState to false. Any other kind treats it as a Boolean that
 * decides whether the device tab in the bottom navigation shows a dot.
 */
package app.sync3;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.kaz.braunthermometer.R;

import androidx.core.content.ContextCompat;
import io.reactivex.rxjava3.functions.Consumer;
import app.logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class NavBadgeConsumer implements Consumer {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final MainNavActivity activity;

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                MainNavActivity activity = this.activity;
                Throwable it = (Throwable) o;
                MainNavActivity.Companion launcher = MainNavActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Logger2.broadcaster.error(it);
                // Pushing false lets observers of loadingState see that loading ended even though
                // it failed.
                activity.getViewModel().loadingState.onNext(Boolean.FALSE);
                return;
            default:
                MainNavActivity mainNavActivity = this.activity;
                Boolean showNotificationDot = (Boolean) o;
                MainNavActivity.Companion companion = MainNavActivity.Companion;
                Intrinsics.checkNotNullParameter(mainNavActivity, "this$0");
                // Fails fast on a null Boolean before it is unboxed.
                Intrinsics.checkNotNullExpressionValue(showNotificationDot, "showNotificationDot");
                boolean showDot = showNotificationDot.booleanValue();
                MenuItem deviceItem = ((BottomNavigationView) mainNavActivity._$_findCachedViewById(R.id.bottomNavigationView)).getMenu().findItem(R.id.navigationDevice);
                // true picks the selector drawable with a dot and false the plain one; the title
                // switches to the matching content description string so the tab's text says
                // whether the badge is shown.
                int iconId = showDot ? R.drawable.navigation_device_selector_with_dot : R.drawable.navigation_device_selector;
                deviceItem.setIcon(ContextCompat.getDrawable(mainNavActivity, iconId));
                deviceItem.setTitle(mainNavActivity.getString(showDot ? R.string.content_description_navigation_device_tab_with_red_badge : R.string.content_description_navigation_device_tab));
                return;
        }
    }

    public NavBadgeConsumer(MainNavActivity mainNavActivity, int i) {
        this.kind = i;
        this.activity = mainNavActivity;
    }
}
