package markup

import android.text.Layout
import android.text.style.AlignmentSpan

/** An alignment span whose alignment can be set, and read as null while unset. */
interface AlignableSpan : AlignmentSpan {
    fun setAlignment(alignment: Layout.Alignment?)
    fun getAlignmentOrNull(): Layout.Alignment?
    fun hasAlignment(): Boolean
}
