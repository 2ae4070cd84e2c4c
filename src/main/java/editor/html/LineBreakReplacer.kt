/*
 * Match transform that rewrites each CRLF or LF break in a match as a <wp-line-break> tag.
 */
package editor.html

import java.util.regex.Pattern

object LineBreakReplacer : (MatchResult) -> String {

    override fun invoke(matchResult: MatchResult): String {
        val lineBreakPattern = Pattern.compile("(\\r\\n|\\n)")
        return lineBreakPattern.matcher(matchResult.groupValues[0]).replaceAll("<wp-line-break>");
    }
}
