/*
 * A TextEditCallback that also renders into a SpannableStringBuilder supplied by the caller.
 */
package spans2

import android.text.SpannableStringBuilder
import spans.TextEditCallback

public interface SpannableRenderer : TextEditCallback {
    public fun render(builder: SpannableStringBuilder)
}
