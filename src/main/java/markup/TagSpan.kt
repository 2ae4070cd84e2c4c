/*
 * A plain markup span whose kind is just its tag name.
 */
package markup

import links.Attributes

open class TagSpan(
    override val tag: String,
    override var attributes: Attributes,
    override var level: Int
) : MarkupSpan {
    override val kind get() = tag
}
