package wrappers

import android.text.Spanned

/** A span together with the text it is set on, so its current range can be read. */
class SpanHolder<T>(val spannable: Spanned, var span: T) {
    val start: Int get() = spannable.getSpanStart(span)
    val end: Int get() = spannable.getSpanEnd(span)
}
