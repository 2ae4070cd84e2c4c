/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;
import java.util.Locale;

public final class ColorUtils {
    private ColorUtils() {}

    /** The colour as the style's "rgba(r, g, b, a)" string. */
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0f);
    }
}
