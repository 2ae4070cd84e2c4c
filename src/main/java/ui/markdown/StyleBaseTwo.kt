package ui.markdown

import android.support.v4.media.a_2

/**
 * Declares no members of its own beyond its base class.
 */
class StyleBaseTwo : a_2()
