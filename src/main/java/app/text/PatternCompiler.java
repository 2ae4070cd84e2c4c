/*
 * Compiles a regex and null-checks the resulting Pattern, naming it by the second argument in any
 * failure message.
 */
package app.text;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class PatternCompiler {
    static public Pattern compileChecked(String regex, String namedRegexStorage, String patternCompiler) {
        Pattern pattern = Pattern.compile(regex);
        Intrinsics.checkNotNullExpressionValue(pattern, namedRegexStorage);
        return pattern;
    }
}
