package app.links

import android.widget.TextView

/** Holds the callback that SpanClickMovementMethod hands tapped links to. */
object LinkClickCallbackHolder {
    /** Told of a tapped link (URLSpan) instead of opening it. */
    fun interface LinkClickListener {
        fun onLinkClick(widget: TextView, url: String)
    }
}
