package app.base2

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * Fixes a sheet's height once its list has rows (as medications.selection.HeightAdjustingListener
 * does for the medication sheet): the root's measured height becomes its fixed height, so later
 * filtering cannot shrink the sheet, and the listener removes itself from the list, so this runs
 * only once. Nothing is done while the sheet has no view.
 */
class LayoutSizeListener(
    private val list: RecyclerView,
    private val root: View,
    private val sheet: BaseBottomSheet<*>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (sheet.view == null) return
        if ((list.adapter?.itemCount ?: 0) > 0) {
            val params = root.layoutParams
            params.height = root.height
            root.layoutParams = params
            list.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
