/*
 * Resolves a finger lift on a TextView to at most one clickable span, including taps where two
 * spans meet and taps beside the glyphs at a span edge. The touch point is moved into layout space
 * and mapped to a line and a character offset. Its x is then compared with the edges of the
 * neighbouring characters to decide which span is meant. ClickableLink and ClickableTarget spans
 * always fire. URL spans fire only while enabled is set, going to listener if one is present.
 * Every other event falls through to ArrowKeyMovementMethod.
 */
package app.links

import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.method.ArrowKeyMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import markup.ClickableLink
import markup.ClickableTarget
import android.text.style.URLSpan as UrlSpan

object SpanClickMovementMethod : ArrowKeyMovementMethod() {

    /**
     * Singleton state shared by every TextView using this method; when false, URL spans get the
     * default handling.
     */
    var enabled = false
    var listener: LinkClickCallbackHolder.LinkClickListener? = null

    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent,
    ): Boolean {

        val action = event.action

        if (action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt()
            val y = event.y.toInt()

            // Removes padding and adds scroll to reach layout coordinates: a tap at x=50 with 16
            // left padding and scrollX 0 gives touchX 34.
            var touchX = x - widget.totalPaddingLeft
            var touchY = y - widget.totalPaddingTop

            touchX += widget.scrollX
            touchY += widget.scrollY

            // Taps left of the text area are consumed without any action.
            if (touchX < 0) {
                return true
            }

            val layout: Layout = widget.layout
            val line = layout.getLineForVertical(touchY)

            val off = layout.getOffsetForHorizontal(line, touchX.toFloat())
            // Edge of the offset's character and of its neighbours; at the start or end of the
            // buffer, the missing neighbour becomes this same edge.
            val primaryHorizontal: Float = layout.getPrimaryHorizontal(off)
            val boundsPrimaryHorizontal: Float =
                if (off > 0) layout.getPrimaryHorizontal(off - 1) else primaryHorizontal
            val boundsSecondaryHorizontal: Float =
                if (off < buffer.length) layout.getPrimaryHorizontal(off + 1) else primaryHorizontal

            val bounds = Rect()
            layout.getLineBounds(line, bounds)

            // True when the touch lies inside the line's vertical bounds and between the previous
            // and next character edges.
            val isClickable =
                touchY >= bounds.top && touchY <= bounds.bottom && (touchX >= boundsPrimaryHorizontal && touchX <= primaryHorizontal || touchX >= primaryHorizontal && touchX <= boundsSecondaryHorizontal)
            // Spans covering or bordering the offset, and the spans at the next offset.
            val clickableSpans0 = buffer.getSpans(off, off, ClickableSpan::class.java)
            val clickableSpans1 = buffer.getSpans(off + 1, off + 1, ClickableSpan::class.java)

            var pickedSpan: ClickableSpan? = null

            // Several spans at the offset, or one here plus another at the next offset, means the
            // tap is at a span boundary.
            val x1 = clickableSpans0.size == 1 && clickableSpans1.isNotEmpty()
            val boundsCheck =
                clickableSpans0.size > 1 || x1

            if (isClickable) {
                if (clickableSpans0.size > 1) {
                    // clicked on a border of the span - decide based on char bounds which span will get clicked on (when clicked in the left half of a character, picks the left span. Otherwise, the right one).

                    if (touchX >= boundsPrimaryHorizontal && touchX <= primaryHorizontal) {
                        pickedSpan = clickableSpans0[0]
                    } else if (touchX >= primaryHorizontal && touchX <= boundsSecondaryHorizontal) {
                        pickedSpan = clickableSpans0[1]
                    }
                } else {
                    pickedSpan = clickableSpans0.firstOrNull()
                }
            } else if (boundsCheck && !(touchX >= boundsPrimaryHorizontal && touchX <= primaryHorizontal) && !(touchX >= primaryHorizontal && touchX <= boundsSecondaryHorizontal)) {
                // tapped beside the characters at a span edge: take the span that starts at this offset
                for (span in clickableSpans0) {
                    if (buffer.getSpanStart(span) == off) {
                        pickedSpan = span
                        break
                    }
                }
            }

            // These span types fire whatever enabled says.
            if (pickedSpan is ClickableLink || pickedSpan is ClickableTarget) {
                pickedSpan.onClick(widget)
                return true
            }
            else if (pickedSpan is UrlSpan && enabled) {
                // A listener receives the URL string instead of the span's default onClick.
                if (listener != null) {
                    listener!!.onLinkClick(widget, pickedSpan.url)
                } else {
                    pickedSpan.onClick(widget)
                }
                return true
            }
        }

        // Non-UP events, and taps that pick no handled span, get the default arrow-key behaviour.
        return super.onTouchEvent(widget, buffer, event)
    }
}
