/*
 * Sets the text view to the activity's string resource i formatted with objArr, then returns the
 * activity's cached view for id i2.
 */
package app.callback;

import android.view.View;
import android.widget.TextView;

import com.peldero.bfc.ui.ble.pairing.PairingActivity;

public final class PairingTextViewBinder {
    public static View setLabelAndFindView(PairingActivity pairingActivity, int i, Object[] objArr, TextView textView, int i2) {
        textView.setText(pairingActivity.getString(i, objArr));
        return pairingActivity.findCachedView(i2);
    }
}
