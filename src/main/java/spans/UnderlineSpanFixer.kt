/*
 * Converts underlines both ways between a plain UnderlineSpan and a "span" TagSpan with a
 * text-decoration style. applySpans moves the style onto UnderlineSpans, and render does the
 * reverse, giving each new tag a nesting level and folding it into an enclosing span tag when
 * there is one. Both loop over a list taken before editing, so adding and removing spans inside
 * the loop does not disturb iteration.
 */
package spans

import android.text.Spannable
import android.text.SpannableStringBuilder
import app.text.editor.SpanApplier
import editor.html.addStyleProperty
import editor.html.hasStyleProperty
import editor.html.removeStyleProperty
import links.AlignmentRendering
import links.LinkChars
import links.LinkDefaults
import markup.NestableSpan
import markup.TagSpan
import markup.UnderlineSpan
import spans2.SpannableRenderer
import wrappers.SpanHolder

/**
 * Converts underline spans to span tags with a text-decoration style and back.
 */
class UnderlineSpanFixer(
    alignmentRendering: AlignmentRendering = LinkDefaults.defaultAlignmentRendering
) : SpanApplier, SpannableRenderer {

    val tagName = "span"
    val decorationName = "underline"

    /**
     * Sets a flag on UnderlineSpan itself, so building any instance turns it on for every user of
     * that class.
     */
    init {
        UnderlineSpan.enabled = true
    }

    // used to remove style from text-decoration and apply a new underline without
    // the style tag.
    override fun applySpans(spannable: Spannable) {
        spannable.getSpans(0, spannable.length, TagSpan::class.java)
            .filter {
                it.tag == tagName && it.attributes.hasStyleProperty("text-decoration")
            }.forEach { span ->
                span.attributes.removeStyleProperty("text-decoration")

                // Start and end are read from the tag before it may be removed, since a removed
                // span no longer has a position.
                spannable.setSpan(
                    UnderlineSpan(),
                    spannable.getSpanStart(span),
                    spannable.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // remove spans without attributes
                if (span.attributes.isEmpty()) {
                    // The tag is dropped only when text-decoration was its sole attribute.
                    spannable.removeSpan(span)
                }
            }
    }

    // used to preserve the underline by creating a span tag and adding a style attribute
    override fun render(spannable: SpannableStringBuilder) {
        spannable.getSpans(0, spannable.length, UnderlineSpan::class.java)
            .filter { it.isCssStyle }
            .forEach { span ->
                val attrs = span.attributes
                // An existing text-decoration value is kept, and underline is added only when none
                // is set.
                if (!attrs.hasStyleProperty("text-decoration")) {
                    attrs.addStyleProperty("text-decoration", decorationName)
                }
                val startPosition = spannable.getSpanStart(span)
                // The level is one above the deepest NestableSpan at the start, or 1 if there is
                // none; for example, spans at levels 1 and 2 there give 3.
                val nestingLevel = spannable.getSpans(startPosition, startPosition, NestableSpan::class.java)
                    // ignore spans that end where this line begins
                    .filter {
                        // A span that ends at this start right after a newline closes the previous
                        // line and is skipped; at position 0, nothing is skipped.
                        !(spannable.getSpanEnd(it) == startPosition &&
                            startPosition != 0 && spannable[startPosition - 1] == LinkChars.NEWLINE)
                    }
                    .maxByOrNull { it.level }?.level?.plus(1) ?: 1
                val newSpan = TagSpan(
                    tagName,
                    attrs,
                    nestingLevel
                )
                spannable.setSpan(
                    newSpan,
                    startPosition,
                    spannable.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.removeSpan(span)

                // handle merging spans
                NestableSpan.find(spannable, SpanHolder(spannable, newSpan))?.let { parent ->
                    val existingSpan = parent.span
                    // When the parent is a span tag, the new tag is removed even if either style
                    // is null, which leaves the parent's style unchanged.
                    if (existingSpan is TagSpan && existingSpan.tag == tagName) {
                        val existing = existingSpan.attributes.getValue("style")
                        val new = newSpan.attributes.getValue("style")
                        // combine existing styles with new styles
                        if (existing != null && new != null) {
                            existingSpan.attributes.apply {
                                // Styles are split on semicolons with all spaces removed, then
                                // unioned in order with exact duplicates and blanks dropped:
                                // "color: red;" plus "text-decoration: underline" gives
                                // "color:red;text-decoration:underline;".
                                val existingStyles = existing.trim().split(";").map {
                                    it.trim().replace(" ", "")
                                }
                                val newStyles = new.trim().split(";").map {
                                    it.trim().replace(" ", "")
                                }
                                val combinedStyles = existingStyles.toMutableSet()
                                    .apply { addAll(newStyles) }
                                    .filter { it.trim().isNotEmpty() }
                                    .fold("") { acc, s ->
                                        acc + s + ";"
                                    }.trim()
                                put("style", combinedStyles)
                            }
                        }
                        // remove new span
                        spannable.removeSpan(newSpan)
                    }
                }
            }
    }
}
