package markup

import android.text.Layout
import links.Attributes

class AlignedSpan(tag: String, attributes: Attributes, level: Int) : TagSpan(tag, attributes, level), AlignableSpan {
    /**
     * Null means no alignment was set, which getAlignmentOrNull still exposes.
     */
    private var alignment: Layout.Alignment? = null
    override fun setAlignment(alignment: Layout.Alignment?) { this.alignment = alignment }
    override fun getAlignmentOrNull() = alignment
    // Spans without an explicit alignment fall back to the normal one
    override fun getAlignment() = getAlignmentOrNull() ?: Layout.Alignment.ALIGN_NORMAL
    /**
     * This is true even when no alignment was set.
     */
    override fun hasAlignment() = true
}
