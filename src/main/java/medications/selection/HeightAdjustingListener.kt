/*
 * Fixes the sheet's root layout at its measured height once the medication list first holds items,
 * then stops listening for layout passes.
 */
package medications.selection

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.kaz.braunthermometer.R

class HeightAdjustingListener(private val sheet: MedicationSelectionSheet): ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // While the adapter has no items, or is missing and so counts as zero, each layout pass
        // does nothing and the listener stays attached.
        if ((sheet.requireView().findViewById<RecyclerView>(R.id.medicationsRecycler).adapter?.itemCount ?: 0) > 0) {
            val params: ViewGroup.LayoutParams = sheet.requireView().findViewById<LinearLayout>(R.id.layoutRoot).layoutParams
            // Copying the measured height into the params fixes the root at that size, so later
            // list contents no longer change it.
            params.height = sheet.requireView().findViewById<LinearLayout>(R.id.layoutRoot).height
            sheet.requireView().findViewById<LinearLayout>(R.id.layoutRoot).layoutParams = params
            // Removed from the recycler's observer, where the sheet added it, so the height is
            // fixed only once.
            sheet.requireView().findViewById<RecyclerView>(R.id.medicationsRecycler).viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
