/*
 * Row holder that keeps the inflated view and the listener its click reports to.
 */
package app.reminders

import android.view.View

class UnitViewHolder(
        val view: View,
        val listener: UnitSelectionListener
) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)
