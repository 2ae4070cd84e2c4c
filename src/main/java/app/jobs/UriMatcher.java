/*
 * Tests whether a URI's full string form starts with a given prefix, optionally ignoring case;
 * valueDescription only names the value in the null-check message.
 */
package app.jobs;

import android.net.Uri;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class UriMatcher {

    public static boolean matches(Uri uri, String valueDescription, String otherValue, boolean ignoreCase, int startIndex) {
        String name = uri.toString();
        Intrinsics.checkNotNullExpressionValue(name, valueDescription);
        return StringsKt.startsWith(name, otherValue, ignoreCase);
    }
}
