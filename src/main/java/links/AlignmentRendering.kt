package links

/** The span plug-ins' name for app.links.LinkSpanMode. */
typealias AlignmentRendering = app.links.LinkSpanMode
