/*
 * Fills a RecyclerView with one row per repeat frequency for the dialog that owns it. Each bind
 * looks up the row's text and container views, sets a typeface by comparing the item with
 * selected, sets the label from ReminderLabels using the frequency's value, and installs a click
 * handler that hands that row's frequency back to the dialog's onRepeatTypeSelected.
 */
package repeattype

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.care.ReminderLabels
import app.extensions.inflate
import app.fever2.ReminderFrequency
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R

/**
 * Rows of repeat types for RepeatTypeDialog; the row equal to selected is bold.
 */
class RepeatTypeAdapter(
    val context: Context,
    private val items: List<ReminderFrequency>,
    private val selected: ReminderFrequency?,
    val listener: RepeatTypeDialog
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both fonts are loaded once per adapter rather than on every bind; either may be null if the
     * font cannot be loaded.
     */
    private val boldTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_bd)
    private val regularTypeface: Typeface? = ResourcesCompat.getFont(context, R.font.font_helvetica_neue_lt_std_roman)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val repeatType = items[position]
        // Every bind sets a typeface, so a recycled row never keeps the bold of an earlier
        // position; with selected null, all rows stay regular.
        holder.itemView.findViewById<TextView>(R.id.repeatType).typeface = if (selected == repeatType) boldTypeface else regularTypeface
        holder.itemView.findViewById<TextView>(R.id.repeatType).text = ReminderLabels.getRepeatLabel(context, repeatType.value)
        // The handler captures this position's frequency and replaces any handler left by an
        // earlier bind of the same row.
        holder.itemView.findViewById<RelativeLayout>(R.id.repeatTypeItem).setOnSafeClickListener { listener.onRepeatTypeSelected(repeatType) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // There is only one view type, so every row uses the same layout and a plain holder.
        return ViewHolder(parent.inflate(R.layout.recycler_item_repeat_time))
    }
}
