/*
 * Tints a text view's background with a severity level's hex color and returns the activity's view
 * with the given id; an invalid hex string makes Color.parseColor throw.
 */
package app.actions;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity;

import app.fever2.SeverityScale;

public final class FluMapTintHelper {
    public static View applyLevelTint(SeverityScale severityScale, TextView textView, FluMapInfoActivity fluMapInfoActivity, int i) {
        textView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(severityScale.getHexColor())));
        return fluMapInfoActivity.findViewById(i);
    }
}
