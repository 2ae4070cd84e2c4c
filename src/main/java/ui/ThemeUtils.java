/*
 * Reads values from the context's theme and resources: colors, integers and resource ids behind
 * theme attributes, a large-screen flag, and a tint that is either accent or hint color.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.kaz.braunthermometer.R;

import app.util.ThemeHelper;

public class ThemeUtils {

    public static int getThemeColor(Context context, int attrId) {
        int[] attrColor = new int[]{attrId};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrColor);
        // An unresolved attribute yields -1, the same int as opaque white, so callers cannot tell
        // the two apart.
        int color = array.getColor(0, -1);
        // Recycling returns the array to the framework and must follow the read.
        array.recycle();
        return color;
    }

    public static int getThemeInt(Context context, int attrId) {
        int[] attrColor = new int[]{attrId};
        TypedArray array = context.getTheme().obtainStyledAttributes(attrColor);
        // An unset attribute yields 0.
        int color = array.getInt(0, 0);
        array.recycle();
        return color;
    }

    public static int getThemeResourceId(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        // Stays 0 when the attribute is not found in the theme.
        return typedValue.resourceId;
    }

    public static boolean isScreenLarge(Context context) {
        return context.getResources().getBoolean(R.bool.is_screen_large);
    }

    public static void tintDrawable(Context context, Drawable drawable, boolean isReplyNotAvailable) {
        // True tints with colorAccent; false tints with the platform hint text color.
        ThemeHelper.tintDrawable(context, drawable, isReplyNotAvailable ? R.attr.colorAccent : android.R.attr.textColorHint);
    }
}
