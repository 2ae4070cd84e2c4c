package app.jobs;

import android.net.Uri;

import app.text.TextMatcher;
import kotlin.jvm.internal.Intrinsics;

public final class UriMatcher {

    public static boolean matches(Uri uri, String valueDescription, String otherValue, boolean ignoreCase, int startIndex) {
        String name = uri.toString();
        Intrinsics.checkNotNullExpressionValue(name, valueDescription);
        return TextMatcher.matchesText(name, otherValue, ignoreCase, startIndex);
    }
}
