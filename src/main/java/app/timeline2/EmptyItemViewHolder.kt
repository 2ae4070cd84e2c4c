/*
 * Holds a timeline row whose inflated layout is shown as is. Binding copies nothing from the event
 * into the view.
 */
package app.timeline2

import android.view.View
import app.data.TimeFormatter
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder

class EmptyItemViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
): TimelineViewHolder(view, listener, datePrinterService) {

    /**
     * The event is ignored, so every view keeps its inflated state.
     */
    override fun bindItem(item: TimelineEvent<*>) {

    }
}
