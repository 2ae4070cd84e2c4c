/*
 * A TextEditCallback that writes opening and closing tags for a CharacterStyle into a
 * StringBuilder. matchesStyle tests a style, and isEnabled reports a Boolean switch.
 */
package spans2

import android.annotation.SuppressLint
import android.text.style.CharacterStyle
import spans.TextEditCallback

@SuppressLint("NewApi")
public interface StyleRenderer : TextEditCallback {
    public fun isEnabled(): Boolean
    public fun appendOpenTag(out: StringBuilder, style: CharacterStyle)
    public fun appendCloseTag(out: StringBuilder, style: CharacterStyle)
    public fun matchesStyle(style: CharacterStyle): Boolean
}
