/*
 * Replaces every match of the pattern in the second argument, null-checks the result under the
 * fourth argument's name, and null-checks the fifth argument under the sixth's.
 */
package app.text;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class RegexReplacer {
    static public String replaceAndCheck(Pattern namedRegex, String namedRegexStorage, String replacement, String formatStringStorage, String stringTemplates, String stringTemplate) {
        String replaced = namedRegex.matcher(namedRegexStorage).replaceAll(replacement);
        Intrinsics.checkNotNullExpressionValue(replaced, formatStringStorage);
        Intrinsics.checkNotNullParameter(stringTemplates, stringTemplate);
        return replaced;
    }
}
