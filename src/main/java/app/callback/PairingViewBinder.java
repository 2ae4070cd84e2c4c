/*
 * Checks that the first layout is not null, naming it by name in the error, then passes the second
 * layout to ViewUtilsKt.setGone and returns the pairing activity's cached view for id i.
 */
package app.callback;

import android.view.View;
import android.widget.LinearLayout;

import com.peldero.bfc.ui.ble.pairing.PairingActivity;

import kotlin.jvm.internal.Intrinsics;
import app.ui.pickers.ViewUtilsKt;

public final class PairingViewBinder {
    public static View findPairingView(LinearLayout linearLayout, String name, LinearLayout linearLayout3, PairingActivity pairingActivity, int i) {
        // A null first layout throws here, before any view is changed.
        Intrinsics.checkNotNullExpressionValue(linearLayout, name);
        ViewUtilsKt.setGone(linearLayout3);
        return pairingActivity.findCachedView(i);
    }
}
