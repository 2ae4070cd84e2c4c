/*
 * Declares a MarkdownStyle subclass that adds no members of its own.
 */
package ui.markdown

import android.support.v4.media.MarkdownStyle

class StyleBaseOne : MarkdownStyle()
