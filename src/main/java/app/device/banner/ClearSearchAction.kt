/*
 * Click handler that resets a search field, hides the keyboard, drops the current query and then
 * fires the field's cancel callback.
 */
package app.device.banner

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.ui.pickers.setGone
import com.peldero.bfc.ui.view.SearchEditText

internal class ClearSearchAction(val searchField: SearchEditText) : (View) -> Unit {
    override fun invoke(view: View) {
        val imm = searchField.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchField.editText.windowToken, 0)
        // Focus is cleared before the text is emptied, so an attached SearchTextWatcher, which
        // only reacts while focused, does not fire onEmptyQuery here.
        searchField.editText.clearFocus()
        searchField.editText.setText("")
        searchField.searchIcon.setGone()
        searchField.currentQuery = null
        searchField.onQueryCanceled.invoke()
    }
}
