/*
 * Recycler adapter that lists reminder intervals as tappable rows. Each row shows the interval's
 * label from ReminderLabels. The label is bold when the interval equals the selected one and
 * regular otherwise. A tap reports that row's interval through OnRepeatTypeSelected.
 */
package app.reminder2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.care.ReminderLabels
import app.fever2.ReminderInterval
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R
import androidx.core.content.res.ResourcesCompat
import app.extensions.inflate

class RepeatTypeAdapter(
    private val context: Context,
    private val items: List<ReminderInterval>,
    private val selectedType: ReminderInterval?,
    private val listener: OnRepeatTypeSelected
) :
    Adapter<ViewHolder>() {
    /**
     * Both fonts are loaded once per adapter rather than on every bind.
     */
    private val boldTypeface = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_bd)
    private val regularTypeface = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_roman)
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val remindInterval = items[position]
        (holder as RepeatTypeViewHolder).run {
            rootView.findViewById<TextView>(R.id.repeatType).typeface =
                if (selectedType == remindInterval) boldTypeface else regularTypeface
            rootView.findViewById<TextView>(R.id.repeatType).text =
                ReminderLabels.getVisitReminderLabel(context, remindInterval.value)
            // The click listener is set on each bind, so a recycled row reports its new interval,
            // not the one it showed before.
            rootView.findViewById<RelativeLayout>(R.id.repeatTypeItem)
                .setOnSafeClickListener { listener.onRepeatTypeSelected(remindInterval) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return RepeatTypeViewHolder(parent.inflate(R.layout.recycler_item_repeat_time))
    }

    /**
     * ReminderFragment implements this and forwards the choice to its activity.
     */
    interface OnRepeatTypeSelected {
        fun onRepeatTypeSelected(remindType: ReminderInterval)
    }

    inner class RepeatTypeViewHolder(val rootView: View) : ViewHolder(
        rootView
    )
}
