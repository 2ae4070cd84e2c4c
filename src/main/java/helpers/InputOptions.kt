package helpers

import android.view.inputmethod.EditorInfo
import android.widget.EditText

/** Makes a form field's keyboard action "next", which the profile rows answer by moving on. */
fun EditText.configureInput() {
    imeOptions = EditorInfo.IME_ACTION_NEXT
}
