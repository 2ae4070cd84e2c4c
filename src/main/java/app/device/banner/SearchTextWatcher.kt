/*
 * Keeps a search field's currentQuery, callbacks and search icon in step with typing. Text that is
 * empty sets the query to "", calls onEmptyQuery and hides the icon. Any other text shows the
 * icon.
 */
package app.device.banner

import android.text.Editable
import android.text.TextWatcher
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.peldero.bfc.ui.view.SearchEditText

internal class SearchTextWatcher(val searchField: SearchEditText) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Edits made while the field is unfocused change nothing, as with ClearSearchAction's
        // reset after clearFocus.
        if (searchField.editText.hasFocus()) {
            if (s.isEmpty()) {
                searchField.currentQuery = ""
                searchField.onEmptyQuery.invoke()
                searchField.searchIcon.setGone()
            } else {
                // The text is trimmed, so " ab " gives "ab". Text of only spaces is not empty, so
                // it reaches onQueryChanged as "" rather than onEmptyQuery.
                searchField.currentQuery = s.toString().trim()
                searchField.onQueryChanged.invoke(s.toString().trim())
                searchField.searchIcon.setVisible()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
