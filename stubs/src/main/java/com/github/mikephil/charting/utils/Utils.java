// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Unit conversions for drawing. */
public abstract class Utils {
    /** dp to pixels at the display's density: 0.5 dp is 1 px at density 2. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
