/*
 * Click handler for one selection row. It reports the option's index and the item's value to
 * onItemSelected, if one is set, and then always finishes the selection.
 */
package app.device.banner

import android.view.View

internal class DeviceClickAction(val owner: SelectionDialog<*>, val device: SelectionDialog.Option, val item: SelectionDialog.Item<*>) : (View) -> Unit {
    override fun invoke(view: View) {
        if (owner.onItemSelected != null) {
            // The value is asserted non-null, so an item with a null value throws here.
            owner.onItemSelected!!.invoke(device.index(), item.value!!)
        }
        owner.finishSelection()
    }
}
