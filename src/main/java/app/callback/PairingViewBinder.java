package app.callback;

import android.view.View;
import android.widget.LinearLayout;

import com.peldero.bfc.ui.ble.pairing.PairingActivity;

import e6.d_2;
import app.ui.pickers.ViewUtilsKt;

public final class PairingViewBinder {
    /**
     * Hides linearLayout3 and returns the cached view with id i; linearLayout and name go to
     * d_2.d.
     */
    public static View findPairingView(LinearLayout linearLayout, String name, LinearLayout linearLayout3, PairingActivity pairingActivity, int i) {
        d_2.d(linearLayout, name);
        ViewUtilsKt.setGone(linearLayout3);
        return pairingActivity.findCachedView(i);
    }
}
