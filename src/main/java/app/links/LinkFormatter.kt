package app.links

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.core.text.HtmlCompat
import app.text.editor.SpanApplier
import app.text.editor.TextTransformer
import spans.TextEditCallback
import spans2.SpannableRenderer

/**
 * Turns stored rich text (HTML) into spans for display. Plug-ins take part in their order:
 * TextTransformers rewrite the source first, SpanApplier ones adjust the parsed spans. mode says
 * whether alignment stays on the spans (SPAN_LEVEL) or is left to the view.
 */
class LinkFormatter(val mode: LinkSpanMode, val plugins: List<TextEditCallback>) {

    /**
     * The parsed text with web addresses made links. With isUnderline false links are drawn
     * without an underline. isTrack keeps links as URLSpans, whose taps SpanClickMovementMethod
     * hands to its listener; with false they are plain text.
     */
    fun linkify(source: String, context: Context, isUnderline: Boolean = false, isTrack: Boolean = false): Spanned {
        var html = source
        plugins.filterIsInstance<TextTransformer>().forEach { html = it.transform(html) }
        val builder = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        // Html ends paragraphs with blank lines; trailing ones are dropped.
        while (builder.isNotEmpty() && builder[builder.length - 1] == '\n') {
            builder.delete(builder.length - 1, builder.length)
        }
        plugins.filterIsInstance<SpanApplier>().forEach { it.applySpans(builder) }
        Linkify.addLinks(builder, Linkify.WEB_URLS)
        builder.getSpans(0, builder.length, URLSpan::class.java).forEach { span ->
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            if (isTrack) {
                builder.setSpan(LinkSpan(span.url, isUnderline), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    /** Renders spans back to markup through the SpannableRenderer plug-ins, in place. */
    fun render(builder: SpannableStringBuilder) {
        plugins.filterIsInstance<SpannableRenderer>().forEach { it.render(builder) }
    }

    private class LinkSpan(url: String, private val underline: Boolean) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
        }
    }
}
