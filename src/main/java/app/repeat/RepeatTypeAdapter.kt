/*
 * Lists end-repeat types as tappable rows. Each row is labeled through ReminderLabels from the
 * type's value, and is drawn bold when it equals the preselected type and regular otherwise. A tap
 * on a row reports that row's type to the RepeatTypeListener given at construction.
 */
package app.repeat

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.care.ReminderLabels
import app.fever2.SnoozeInterval as EndRepeatType
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R
import androidx.core.content.res.ResourcesCompat
import app.extensions.inflate

class RepeatTypeAdapter(val context: Context, private val items: List<EndRepeatType>, private val selected: EndRepeatType?, val listener: RepeatTypeListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both fonts are loaded once per adapter rather than on every bind.
     */
    private val boldTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_bd)
    private val regularTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_roman)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder
        val repeatType = items[position]
        // When selected is null no row matches, so every row is drawn regular.
        viewHolder.itemView.findViewById<TextView>(R.id.repeatType).typeface = if (selected == repeatType) boldTypeface else regularTypeface
        viewHolder.itemView.findViewById<TextView>(R.id.repeatType).text = ReminderLabels.getEndRepeatLabel(context, repeatType.value)

        // The lambda captures the repeatType of this bind, so a recycled row reports the type it
        // was last bound to.
        viewHolder.itemView.findViewById<RelativeLayout>(R.id.repeatTypeItem).setOnSafeClickListener { listener.onSelected(repeatType) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so viewType is ignored.
        return ViewHolder(parent.inflate(R.layout.recycler_item_repeat_time))
    }

    interface RepeatTypeListener {
        fun onSelected(endRepeatType: EndRepeatType)
    }
}
