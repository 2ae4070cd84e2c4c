package markup

import android.text.Spanned
import wrappers.SpanHolder

/** A span that nests inside others; level 1 is outermost, each nested span one deeper. */
interface NestableSpan {
    var level: Int

    companion object {
        /**
         * The span that directly holds child: among the nestable spans covering child's whole
         * range with a lower level, the deepest one. Null when none covers it.
         */
        @JvmStatic
        fun find(spannable: Spanned, child: SpanHolder<out NestableSpan>): SpanHolder<NestableSpan>? {
            val start = child.start
            val end = child.end
            val childLevel = child.span.level
            return spannable.getSpans(start, end, NestableSpan::class.java)
                .filter {
                    it !== child.span && it.level < childLevel &&
                        spannable.getSpanStart(it) <= start && spannable.getSpanEnd(it) >= end
                }
                .maxByOrNull { it.level }
                ?.let { SpanHolder(spannable, it) }
        }
    }
}
