/*
 * Binds the upcoming-events header row. It shows how many events the group holds and picks the
 * expanded or collapsed toggle icon from the group's isSynced flag. It then attaches a
 * ClickListener built from this holder and the group.
 */
package app.timeline2

import android.view.View
import app.data.TimeFormatter
import app.measurements.ClickListener
import app.timeline.event.TimelineEvent
import app.timeline.event.UpcomingEvents
import app.timeline3.TimelineListener
import app.timeline3.TimelineStaticViewHolder
import kotlinx.android.synthetic.main.view_timeline_upcoming_event_item.view.*
import com.kaz.braunthermometer.R

class UpcomingEventsViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
) : TimelineStaticViewHolder(view, listener, datePrinterService) {

    override fun bindItem(item: TimelineEvent<*>) {
        super.bindItem(item)

        (item as? UpcomingEvents)?.apply {
            val item = this

            // The count is the size of the group's item collection, shown as plain digits.
            itemView.eventsCount.text = item.item.size.toString()

            if (item.isSynced) {
                itemView.upcomingEventsToggleButton.setImageResource(
                    R.drawable.ic_upcoming_events_expanded,
                )
            } else {
                itemView.upcomingEventsToggleButton.setImageResource(R.drawable.ic_upcoming_events_collapsed)
            }

            // The listener is replaced on every bind, so it always holds the group bound last.
            itemView.upcomingEventsToggleButton.setOnClickListener(ClickListener(this@UpcomingEventsViewHolder, item))
        }
    }

    override fun bindStableId(stableId: Long) {
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
