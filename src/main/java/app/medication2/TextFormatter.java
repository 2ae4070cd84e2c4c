/*
 * Formats str with the first i entries of objArr and sets the result on textView. Arrays.copyOf
 * pads with nulls when i exceeds the array length. str2 only names the value in the Kotlin null
 * check.
 */
package app.medication2;

import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class TextFormatter {
    public static void setFormattedText(Object[] objArr, int i, String str, String str2, TextView textView) {
        String format = String.format(str, Arrays.copyOf(objArr, i));
        Intrinsics.checkNotNullExpressionValue(format, str2);
        textView.setText(format);
    }
}
