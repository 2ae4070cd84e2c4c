/*
 * A TextEditCallback that maps a String to its escaped String form.
 */
package spans2

import spans.TextEditCallback

public interface TextEscaper : TextEditCallback {
    public fun escapeText(text: String): String
}
