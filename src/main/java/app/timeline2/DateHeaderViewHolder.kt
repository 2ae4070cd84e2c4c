/*
 * Binds the date header row of the timeline. It shows the header text formatted from a timestamp
 * and picks the filter icon from whether filterListener reports an active filter. Taps on the add
 * and filter buttons go to the shared TimelineListener.
 */
package app.timeline2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.TimeFormatter
import app.event.EventActions
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineStaticViewHolder
import app.ui.pickers.setOnSafeClickListener
import com.kaz.braunthermometer.R

class DateHeaderViewHolder(
  view: View,
  listener: TimelineListener,
  private val filterListener: EventActions,
  datePrinterService: TimeFormatter,
) : TimelineStaticViewHolder(view, listener, datePrinterService) {

  /**
   * Sets only the header text from a bare timestamp. The icon and the click handlers are left as
   * they are, unlike bindItem.
   */
  override fun bindStableId(visibleDate: Long) {
    view.findViewById<TextView>(R.id.timelineDateHeaderText).text = datePrinter.formatTimelineHeader(visibleDate)
  }

  override fun bindItem(item: TimelineEvent<*>) {
    // The event's rowId serves as the timestamp passed to the header formatter.
    view.findViewById<TextView>(R.id.timelineDateHeaderText).text = datePrinter.formatTimelineHeader(item.rowId)
    // drawable resource ids of the two filter icon states
    view.findViewById<ImageView>(R.id.timelineFilterButton).setImageResource(
      if (filterListener.isFilterActive()) {
        R.drawable.ic_timeline_filter_active
      } else {
        R.drawable.ic_timeline_filter_inactive
      }
    )
    view.findViewById<ImageView>(R.id.timelineAddItemButton).setOnSafeClickListener {
      listener.onAddClick()
    }
    view.findViewById<ImageView>(R.id.timelineFilterButton).setOnSafeClickListener {
      listener.onCloseClick()
    }
  }

}
