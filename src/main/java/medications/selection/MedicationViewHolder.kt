/*
 * Holds a row view together with the listener that its click handler calls.
 */
package medications.selection

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MedicationViewHolder(val view: View, val listener: MedicationSelectListener) : RecyclerView.ViewHolder(view)
