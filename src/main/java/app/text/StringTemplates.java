package app.text;

import kotlin.jvm.internal.Intrinsics;

public final class StringTemplates {
    /**
     * Returns string1 followed by string2 once the two Intrinsics checks have run.
     */
    static public String concatAndCheck(String string1, String string2, String namedRegex, String namedRegexStorage, String stringTemplates) {
        String concat = Intrinsics.k(string1, string2);
        Intrinsics.e(namedRegex, namedRegexStorage);
        Intrinsics.e(concat, stringTemplates);
        return concat;
    }
}
