/*
 * Click handler that ignores the clicked view and passes its fixed item to the adapter's
 * onItemClick.
 */
package app.moretab

import android.view.View

class ItemClickAction(val adapter: MoreTabAdapter, val item: MoreTabItem) :
    (View) -> Unit {
    override fun invoke(it: View) = adapter.onItemClick(item)
}
