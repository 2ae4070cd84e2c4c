/*
 * Click listener for one list row that passes that row's country name to the adapter's onItemClick
 * callback.
 */
package countryselection

import android.view.View

class CountryClickHandler(private val adapter: CountryListAdapter, private val countryName: String) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onItemClick(countryName)
    }
}
