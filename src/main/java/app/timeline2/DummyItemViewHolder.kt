/*
 * Shows a plain text label for a timeline event: its type and its formatted rowId time. Kind 0
 * leaves the label untouched.
 */
package app.timeline2

import android.view.View
import android.widget.TextView
import app.data.TimeFormatter
import app.util.formatTimestamp
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import com.kaz.braunthermometer.R

class DummyItemViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    private val kind: Int
) : TimelineViewHolder(view, listener, datePrinterService) {

    override fun bindItem(item: TimelineEvent<*>) {
        when (kind) {
            // kind 0 shows nothing
            0 -> {
            }

            else -> {
                // For example, an event of type X gets the label "X, " followed by its rowId as
                // formatted by formatTimestamp.
                view.findViewById<TextView>(R.id.dummyItemLabel).text = "${item.type}, ${item.rowId.formatTimestamp()}"
            }
        }
    }

}
