package app.callback;

import android.view.View;
import android.widget.LinearLayout;

import com.peldero.bfc.ui.ble.pairing.PairingActivity;

import e6.d_2;
import app.ui.pickers.ViewUtilsKt;

public final class PairingViewInflater {
    /**
     * Same steps as PairingViewBinder, but shows linearLayout3 instead of hiding it.
     */
    public static View findPairingView(LinearLayout linearLayout, String name, LinearLayout linearLayout3, PairingActivity pairingActivity, int i) {
        d_2.d(linearLayout, name);
        ViewUtilsKt.setVisible(linearLayout3);
        return pairingActivity.findCachedView(i);
    }
}
