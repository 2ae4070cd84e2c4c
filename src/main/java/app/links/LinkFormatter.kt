package app.links

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.core.text.HtmlCompat
import spans2.SpannableRenderer

/**
 * Turns a note's stored markup (HTML) into styled text for a TextView; each renderer then works on
 * the result in place.
 */
class LinkFormatter(
    val mode: LinkSpanMode,
    private val renderers: List<SpannableRenderer>
) {

    /**
     * isUnderline draws links underlined; isTrack also turns plain web addresses in the text into
     * links.
     */
    fun linkify(source: String, context: Context, isUnderline: Boolean, isTrack: Boolean): CharSequence {
        val builder = SpannableStringBuilder(HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY))
        renderers.forEach { it.render(builder) }
        if (isTrack) {
            Linkify.addLinks(builder, Linkify.WEB_URLS)
        }
        if (!isUnderline) {
            builder.getSpans(0, builder.length, URLSpan::class.java).forEach { span ->
                val start = builder.getSpanStart(span)
                val end = builder.getSpanEnd(span)
                val flags = builder.getSpanFlags(span)
                builder.removeSpan(span)
                builder.setSpan(PlainUrlSpan(span.url), start, end, flags)
            }
        }
        return builder
    }

    private class PlainUrlSpan(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
