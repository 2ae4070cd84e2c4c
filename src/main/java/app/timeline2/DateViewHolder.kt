/*
 * Binds a date header row by formatting the item's rowId with formatTimelineHeader into dateText,
 * and sets up no click handling of its own.
 */
package app.timeline2

import android.view.View
import android.widget.TextView
import app.data.TimeFormatter
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import com.kaz.braunthermometer.R

class DateViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
) : TimelineViewHolder(view, listener, datePrinterService) {
    override fun bindItem(item: TimelineEvent<*>) {
        view.findViewById<TextView>(R.id.dateText).text =
            datePrinter.formatTimelineHeader(item.rowId)
    }
}
