package links

import app.links.LinkSpanMode

/** Defaults of the span plug-ins. */
object LinkDefaults {
    /** Alignment stays on the spans unless a plug-in is told otherwise. */
    @JvmField
    val defaultAlignmentRendering: AlignmentRendering = LinkSpanMode.SPAN_LEVEL
}
