package markup

import links.Attributes

/** A span that stands for one markup tag: its name, attributes, nesting level and kind. */
interface MarkupSpan : NestableSpan {
    val tag: String
    var attributes: Attributes
    override var level: Int
    val kind: String
}
