package markup

import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span over embedded media (an image or video in the text). A tap runs onTap, whatever
 * the movement method's own link setting.
 */
open class ClickableLink(private val onTap: (View) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onTap(widget)
}
