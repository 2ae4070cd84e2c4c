/*
 * Binds a sickness event row: the description, a start-to-end date range, an options button that
 * calls onNoteEdit, and a toggle button handled by ClickListener. Synced events get a tinted
 * background, coloured texts and the extended icons, and bindStableId then overwrites the range
 * text with the header format of the end timestamp. Unsynced events go back to white, black text,
 * the collapsed icons and a hidden range text. Both branches set every colour and icon, so a
 * recycled view never keeps the other state's look.
 */
package app.timeline2

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.TimeFormatter
import app.measurements.ClickListener
import app.timeline.event.SicknessEvent
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineStaticViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import com.kaz.braunthermometer.R

class SicknessEventViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
) : TimelineStaticViewHolder(view, listener, datePrinterService) {

    /**
     * Makes the range text visible again, because the unsynced branch hides it, and replaces its
     * content with the header format of stableId.
     */
    override fun bindStableId(stableId: Long) {
        view.findViewById<TextView>(R.id.sicknessEventDateRangeText).setVisible()
        view.findViewById<TextView>(R.id.sicknessEventDateRangeText).text = datePrinter.formatTimelineHeader(stableId)
    }

    /**
     * Items that are not a SicknessEvent are left unbound. The inner item is cast to the clinical
     * SicknessEvent each time one of its fields is read.
     */
    override fun bindItem(item: TimelineEvent<*>) {
        (item as? SicknessEvent)?.let { sicknessEvent ->
            view.findViewById<TextView>(R.id.sicknessEventNameText).text = (item.item as app.clinical.SicknessEvent).description
            // This range text stays only until the synced branch replaces it with the header
            // format or the unsynced branch hides it.
            view.findViewById<TextView>(R.id.sicknessEventDateRangeText).text = datePrinter.formatDateRange(
                (item.item as app.clinical.SicknessEvent).startTimestamp,
                (item.item as app.clinical.SicknessEvent).endTimestamp,
            )

            view.findViewById<ImageView>(R.id.sicknessEventOptionsButton).setOnSafeClickListener { listener.onNoteEdit(sicknessEvent) }
            // Uses the plain setOnClickListener with a ClickListener built from this holder and
            // the event, unlike the options button's safe listener.
            view.findViewById<ImageView>(R.id.sicknessEventToggleButton).setOnClickListener(ClickListener(this, sicknessEvent))

            if (item.isSynced) {
                itemView.setBackgroundColor(Color.parseColor("#0D008393"))
                itemView.findViewById<TextView>(R.id.sicknessEventNameText).setTextColor(Color.parseColor("#008393"))
                itemView.findViewById<TextView>(R.id.sicknessEventDateRangeText).setTextColor(Color.parseColor("#008393"))
                view.findViewById<ImageView>(R.id.sicknessEventOptionsButton).apply {
                    setImageResource(R.drawable.ic_options_sickness_extended)
                }
                view.findViewById<ImageView>(R.id.sicknessEventToggleButton).setImageResource(R.drawable.ic_chevron_up_sickness_extended)
                // The end timestamp is asserted non-null, so a synced event without an end time
                // throws here.
                bindStableId((item.item as app.clinical.SicknessEvent).endTimestamp!!)
            } else {
                // Unsynced look: every property the synced branch changes is reset here.
                view.findViewById<TextView>(R.id.sicknessEventDateRangeText).setGone()
                itemView.setBackgroundColor(Color.WHITE)
                itemView.findViewById<TextView>(R.id.sicknessEventNameText).setTextColor(Color.BLACK)
                itemView.findViewById<TextView>(R.id.sicknessEventDateRangeText).setTextColor(Color.parseColor("#80000000"))

                view.findViewById<ImageView>(R.id.sicknessEventOptionsButton).apply {
                    setImageResource(R.drawable.ic_options_sickness)
                }
                view.findViewById<ImageView>(R.id.sicknessEventToggleButton).setImageResource(R.drawable.ic_upcoming_events_collapsed)
            }
        }
    }

    companion object {
        /** The holder's static that its Java click callback reads (ClickListener kind 1); its value is not used. */
        const val defaultValue = 0
    }
}
