/*
 * Shows MedicationUnitData in a RecyclerView, one row per item, and sends the tapped unit to a
 * UnitSelectionListener.
 */
package app.reminders

import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.medication2.MedicationUnitData
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R
import app.extensions.inflate

class UnitsAdapter(
        val items: List<MedicationUnitData>,
        val listener: UnitSelectionListener
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return UnitViewHolder(parent.inflate(R.layout.view_medication_name_item), listener)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates UnitViewHolder instances; any
        // other holder type would throw ClassCastException here.
        holder as UnitViewHolder
        val unit = items[position]
        holder.view.findViewById<TextView>(R.id.itemName).text = unit.value
        val itemContainer = holder.view.findViewById<RelativeLayout>(R.id.itemContainer)
        // The click handler is replaced on every bind and captures the unit at this position, so a
        // recycled row reports its current item, not an earlier one.
        itemContainer.setOnSafeClickListener {
            holder.listener.onUnitSelected(unit)
        }
    }
}
