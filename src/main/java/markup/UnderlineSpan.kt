package markup

import links.Attributes

/**
 * An underline that keeps the attributes of the tag it came from. Underlines made while CSS
 * underlines are enabled are written back as span tags with a text-decoration style.
 */
class UnderlineSpan(var attributes: Attributes = Attributes()) : android.text.style.UnderlineSpan() {

    /** True when this underline stands for a text-decoration style rather than a u tag. */
    var isCssStyle: Boolean = enabled

    companion object {
        /** Set by the underline plug-in; underlines made afterwards are CSS styles. */
        @JvmStatic
        var enabled = false
    }
}
