/*
 * Listener contract: accepts tests a string, and onEdited receives the text, its Editable and a
 * call id.
 */
package app.text.editor

import android.text.Editable

interface EditorListener {

    fun accepts(text: String): Boolean

    fun onEdited(text: String, editable: Editable, callId: Int)

}
