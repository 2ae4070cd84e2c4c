/*
 * Input hook: onInput returns a Boolean and receives a callback that takes an Int id. Lint's
 * NewApi warnings are suppressed for it.
 */
package app.text.editor

import android.annotation.SuppressLint
import android.text.Editable

@SuppressLint("NewApi")
interface InputFilterCallback {
    fun onInput(
        text: String,
        editable: Editable,
        callId: Int,
        callback: (currentId: Int) -> Unit
    ): Boolean
}
