/*
 * Click action bound per row that passes the record's timeline, not the record, to the holder's
 * listener.
 */
package app.ui.timeline

import android.view.View
import app.timeline.event.MeasurementRecord

class TimelineItemClick(private val holder: TimelineViewHolder, private val item: MeasurementRecord) : (View) -> Unit {

	override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
		holder.listener.onItemClick(item.timeline)
	}

}
