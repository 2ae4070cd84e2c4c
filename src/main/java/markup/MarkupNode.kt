package markup

import links.Attributes

/** One markup element as the renderers write it back: its tag name and its attributes. */
class MarkupNode(val tag: String, val attributes: Attributes = Attributes())
