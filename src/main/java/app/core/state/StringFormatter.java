/*
 * Formats text for a locale using only the first count arguments, then null-checks the result
 * under the given name.
 */
package app.core.state;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class StringFormatter {
    public static String formatLocalized(Object[] args, int count, Locale locale, String format, String name) {
        String result = String.format(locale, format, Arrays.copyOf(args, count));
        Intrinsics.checkNotNullExpressionValue(result, name);
        return result;
    }
}
