/*
 * A TextEditCallback that applies spans directly onto a given Spannable.
 */
package app.text.editor

import android.text.Spannable
import spans.TextEditCallback

interface SpanApplier : TextEditCallback {

    fun applySpans(spannable: Spannable)

}
