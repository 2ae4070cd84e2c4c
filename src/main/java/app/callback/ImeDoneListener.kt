/*
 * Handles the keyboard's Done action for one text field: it hides the soft keyboard for that
 * field's window, clears the field's focus and consumes the event. Any other action returns false,
 * so default handling proceeds.
 */
package app.callback

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.peldero.bfc.ui.additem.note.AddNoteActivity

class ImeDoneListener(
    private val activity: AddNoteActivity,
    private val editText: EditText,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(editText.windowToken, 0)

            editText.clearFocus()

            return true
        }

        return false
    }
}
