/*
 * A TextEditCallback that edits an Editable, reports a Boolean, and exposes an optional label.
 */
package app.text.editor

import android.text.Editable
import spans.TextEditCallback

interface SpanEditor : TextEditCallback {

    fun applyEdit(text: String, editable: Editable, callId: Int): Boolean

    fun getLabel(): String?

}
