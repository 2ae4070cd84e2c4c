/*
 * Concatenates the first two strings, then requires the third argument and the result to be
 * non-null, named by the fourth and fifth.
 */
package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class StringTemplates {
    static public String concatAndCheck(String string1, String string2, String namedRegex, String namedRegexStorage, String stringTemplates) {
        String concat = Intrinsics.stringPlus(string1, string2);
        Intrinsics.checkNotNullParameter(namedRegex, namedRegexStorage);
        Intrinsics.checkNotNullParameter(concat, stringTemplates);
        return concat;
    }
}
