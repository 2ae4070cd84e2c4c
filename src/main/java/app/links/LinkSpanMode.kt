package app.links

/**
 * Where the alignment of parsed markup is kept: on the text's own spans (SPAN_LEVEL) or left to
 * the view's gravity (VIEW_LEVEL).
 */
enum class LinkSpanMode {
    SPAN_LEVEL,
    VIEW_LEVEL
}
