/*
 * Bottom sheet that builds one text row per item under a header and hands each tap to
 * DeviceClickAction. It is set up one of two ways. The secondary constructor takes an activity, a
 * title string, the current item and a callback on the picked Item. newInstance takes a title
 * resource, an optional selected item or position, and a callback on position and value.
 */
package app.device.banner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.pickers.setOnSafeClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing items under a title. A tap on a row hands its position and value to
 * onItemSelected (DeviceClickAction) and closes the sheet; the row at selectedPosition, or the one
 * holding the current item, shows as selected.
 */
class SelectionDialog<T>() : BottomSheetDialogFragment() {

    /** One row: item is what a pick hands on, title what the row shows (its label by default). */
    abstract class Item<T>(val item: T) {
        val value: T get() = item
        /**
         * A subclass may override label, title or both; title follows label unless it is
         * overridden.
         */
        open val label: String get() = item.toString()
        open val title: String get() = label
    }

    /** A row's position. */
    class Option(private val position: Int) {
        fun index(): Int = position
    }

    private var titleRes = 0
    private var titleText: String? = null
    private var items: List<Item<T>> = emptyList()
    private var selectedItem: Item<T>? = null
    private var selectedPosition: Int? = null
    private var owner: FragmentActivity? = null
    /**
     * Typed (Int, Any) so that newInstance can store its (Int, T) callback through an unchecked
     * cast.
     */
    var onItemSelected: ((Int, Any) -> Unit)? = null

    constructor(activity: FragmentActivity, title: String, items: List<Item<T>>, currentItem: Item<T>?,
                callback: (Item<T>) -> Unit) : this() {
        this.owner = activity
        this.titleText = title
        this.items = items
        this.selectedItem = currentItem
        // Ignores the value it is passed and looks up items[position], so the position must index
        // this same list.
        onItemSelected = { position, _ -> callback(items[position]) }
    }

    /**
     * Uses the owner's fragment manager, and only the secondary constructor sets owner.
     */
    fun show() = show(owner!!.supportFragmentManager, TAG)

    fun finishSelection() = dismiss()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val header = TextView(context)
        // titleText wins; getString(titleRes) is read only when no title string was given.
        header.text = titleText ?: getString(titleRes)
        list.addView(header)
        items.forEachIndexed { position, item ->
            val row = TextView(context)
            row.text = item.title
            // Both tests can mark rows. With selectedPosition 2 and selectedItem wrapping the
            // first item, rows 0 and 2 both show as selected. Items compare by equals on their
            // wrapped item.
            row.isSelected = position == selectedPosition || (selectedItem != null && item.item == selectedItem!!.item)
            row.setOnSafeClickListener(action = DeviceClickAction(this, Option(position), item))
            list.addView(row)
        }
        return list
    }

    companion object {
        const val TAG = "SelectionDialog"

        @Suppress("UNCHECKED_CAST")
        fun <T> newInstance(titleRes: Int, items: List<Item<T>>, selectedItem: Item<T>? = null,
                            selectedPosition: Int? = null, onItemClick: (Int, T) -> Unit): SelectionDialog<T> {
            val dialog = SelectionDialog<T>()
            dialog.titleRes = titleRes
            dialog.items = items
            dialog.selectedItem = selectedItem
            dialog.selectedPosition = selectedPosition
            dialog.onItemSelected = onItemClick as (Int, Any) -> Unit
            return dialog
        }
    }
}
