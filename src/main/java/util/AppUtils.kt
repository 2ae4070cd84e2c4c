package util

import android.text.InputFilter
import android.widget.EditText

object AppUtils {
    /** Lifts every input filter (length, characters) from a form field. */
    @JvmStatic
    fun removeFilters(editText: EditText) {
        editText.filters = arrayOf<InputFilter>()
    }
}
