/*
 * A MarkdownStyle subclass that groups four immutable value holders, for quotes, lists, headers
 * and preformatted blocks. Fields marked @ColorInt hold packed color ints and fields marked @Px
 * hold pixel sizes. Alpha is kept as a separate Float. As data classes, the holders compare by
 * value and allow copy to change one field.
 */
package ui.markdown

import android.support.v4.media.MarkdownStyle
import androidx.annotation.ColorInt
import androidx.annotation.Px

class MarkdownStyles : MarkdownStyle() {

    /**
     * The nested classes are not inner, so they can be built without a MarkdownStyles instance.
     */
    data class QuoteStyle(
        @ColorInt public val quoteBackground: Int,
        @ColorInt public val quoteColor: Int,

        public val quoteBackgroundAlpha: Float,
        @Px public val quoteMargin: Int,
        @Px public val quotePadding: Int,
        @Px public val quoteWidth: Int,
        @Px public val verticalPadding: Int,
    )
    data class ListStyle(
        @ColorInt public val indicatorColor: Int,
        @Px public val indicatorMargin: Int,

        @Px public val indicatorPadding: Int,

        @Px public val indicatorWidth: Int,
        @Px public val verticalPadding: Int,
    )
    data class HeaderStyle(
        @Px public val verticalPadding: Int,
    )
    data class PreformatStyle(

        @ColorInt public val preformatBackground: Int,
        public val preformatBackgroundAlpha: Float,
        @ColorInt public val preformatColor: Int,
        @Px public val verticalPadding: Int,
    )
}
