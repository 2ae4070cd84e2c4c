package reminders

import com.peldero.bfc.ui.reminders.RemindersActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * The reminders screen's consumers: kind 0 shows a loaded reminder list, kind 1 drops the row at the
 * position of a deleted reminder.
 */
class RemindersCallbacks(private val activity: RemindersActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        val rows = activity.adapter.reminders as MutableList<ExpandableReminder>
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val reminders = value as List<ExpandableReminder>
                rows.clear()
                rows.addAll(reminders)
                activity.adapter.notifyDataSetChanged()
            }
            else -> {
                val position = value as Int
                if (position in rows.indices) {
                    rows.removeAt(position)
                    activity.adapter.notifyItemRemoved(position)
                }
            }
        }
        activity.showReminders(rows)
    }
}
