package app.device.banner

import android.view.View
import app.ui.pickers.setVisible
import com.peldero.bfc.ui.view.SearchEditText

/**
 * Focus on the field starts a query: the typed text (trimmed, "" when nothing is typed yet) becomes
 * the current query and the search icon shows, so ClearSearchAction can cancel it. Losing focus
 * changes nothing.
 */
internal class QueryFocusChangeListener(val searchField: SearchEditText) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus && searchField.currentQuery == null) {
            searchField.currentQuery = searchField.editText.text.toString().trim()
            searchField.searchIcon.setVisible()
        }
    }
}
