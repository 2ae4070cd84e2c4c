package markup

import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span over markup the text cannot show (an unknown tag). A tap runs onTap, whatever
 * the movement method's own link setting.
 */
open class ClickableTarget(private val onTap: (View) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onTap(widget)
}
