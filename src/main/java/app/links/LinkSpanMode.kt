package app.links

/** Where LinkFormatter puts the alignment of parsed paragraphs: on the paragraph's spans or on its view. */
enum class LinkSpanMode {
    SPAN_LEVEL,
    VIEW_LEVEL
}
