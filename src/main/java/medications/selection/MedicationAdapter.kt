/*
 * Shows MedicationItem rows in a RecyclerView, with one layout for category headers and another
 * for selectable medication names. getItemViewType maps each item to a type, onCreateViewHolder
 * inflates a layout for that type, and onBindViewHolder fills in the text. For name rows, it also
 * wires a click that hands the name and key to the listener kept in the view holder.
 */
package medications.selection

import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R
import app.extensions.inflate

class MedicationAdapter(@JvmField var items: List<MedicationItem>, private val listener: MedicationSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    override fun getItemViewType(position: Int): Int {
        // Category items get type 1 and all others get 0; onCreateViewHolder treats any type other
        // than 0 as a category.
        return  if (items[position].isCategory) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = when (viewType) {
            0 -> { parent.inflate(R.layout.view_medication_name_item) }
            else -> { parent.inflate(R.layout.view_medication_category_item)}
        }

        // Both types share MedicationViewHolder, which lets onBindViewHolder cast every holder to
        // it.
        return MedicationViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val medicationHolder = holder as MedicationViewHolder
        when (items[position].isCategory) {
            true -> {
                val medication = items[position].name
                medicationHolder.view.findViewById<TextView>(R.id.medicationCategory).text = medication

                if (medication.isEmpty()) {
                    // A category with an empty name hides its whole row instead of showing a blank
                    // header.
                    medicationHolder.view.setGone()
                }
            }

            else -> {

                val medication = items[position].name
                val key = items[position].key
                medicationHolder.view.findViewById<TextView>(R.id.itemName).text = medication
                // Only name rows get a click handler, and it captures the name and key of the
                // position being bound.
                medicationHolder.view.findViewById<RelativeLayout>(R.id.itemContainer)
                    .setOnSafeClickListener { medicationHolder.listener.onMedicationSelected(medication, key) }
            }
        }
    }
}
