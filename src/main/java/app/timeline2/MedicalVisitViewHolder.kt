/*
 * Binds a doctor-visit row: doctor name, optional address, an optional call button, and the visit
 * time. A future visit gets a tinted background and an appointment notice. Both branches set the
 * background, the notice and the time text, so a recycled holder keeps nothing from its last item.
 * The expandable details section follows the base chevron state through the expand and collapse
 * overrides.
 */
package app.timeline2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.clinical.DoctorVisitLog
import app.data.TimeFormatter
import app.time.Timestamp
import app.timeline.event.MedicalVisitItem
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.ui.pickers.setVisibleOrGone
import com.kaz.braunthermometer.R

class MedicalVisitViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    hasChevron: Boolean,
    isExpandable: Boolean
) : TimelineViewHolder(view, listener, datePrinterService, hasChevron, isExpandable) {

    /**
     * Runs the base chevron expansion, then shows the visit's details section. collapseChevron
     * undoes this by hiding the section.
     */
    override fun expandChevron(item: TimelineEvent<*>) {
        super.expandChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineMedicalVisitExpandable).setVisible()
    }

    override fun collapseChevron(item: TimelineEvent<*>) {
        super.collapseChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineMedicalVisitExpandable).setGone()
    }

    override fun bindItem(item: TimelineEvent<*>) {
        super.bindItem(item)

        resetDisposables()

        // A non-visit event gets only the base binding done above.
        if (item !is MedicalVisitItem) return
        val timestamp = Timestamp(item.rowId)
        // This cast throws ClassCastException if the wrapped value is not a DoctorVisitLog.
        val content = item.item as DoctorVisitLog
        view.findViewById<TextView>(R.id.timelineItemMedicalVisitDoctorName).text = content.doctorName
        view.findViewById<TextView>(R.id.timelineItemMedicalVisitAddress).text = content.doctorAddress
        // The address and the call button are set to gone, not invisible, when their value is null
        // or empty, so the row closes up around them.
        view.findViewById<TextView>(R.id.timelineItemMedicalVisitAddress).setVisibleOrGone(!content.doctorAddress.isNullOrEmpty())
        view.findViewById<TextView>(R.id.timelineItemMedicalVisitCallDoctorButton).setVisibleOrGone(!content.doctorPhone.isNullOrEmpty())
        if (item.isInFuture) {
            view.findViewById<LinearLayout>(R.id.layoutRoot).setBackgroundResource(R.color.appAccent0D)
            val appointmentNotification = view.findViewById<TextView>(R.id.appointmentNotification)
            appointmentNotification.setVisible()
            val todayDateLocal = Timestamp().toLocalDate()
            val visitDateLocal = timestamp.toLocalDate()
            // Compares local calendar days as epoch-day numbers. A visit later today shows the
            // "today" notice with the time in the time slot. A visit on another day puts the time
            // in the notice and the short date in the time slot.
            if (todayDateLocal.toEpochDay() == visitDateLocal.toEpochDay()) {
                appointmentNotification.text =
                    view.resources.getString(R.string.appointment_today)
                view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(timestamp)
            } else {
                appointmentNotification.text = view.resources.getString(
                    R.string.appointment_at, datePrinter.formatShortTime(timestamp)
                )
                view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortDate(timestamp)
            }
        } else {
            view.findViewById<LinearLayout>(R.id.layoutRoot).setBackgroundResource(R.color.appWhite)
            val appointmentNotification = view.findViewById<TextView>(R.id.appointmentNotification)
            appointmentNotification.setGone()
            view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(timestamp)
        }
        // Only future visits set the chevron here. A future visit expands only when it is synced
        // and the holder has a chevron; past visits keep the base state.
        if (item.isInFuture) {
            if (item.isSynced && hasChevron) {
                expandChevron(item)
            } else {
                collapseChevron(item)
            }
        }
        bindClickListeners(item)
        view.findViewById<TextView>(R.id.timelineItemMedicalVisitCallDoctorButton).setOnSafeClickListener {
            // A null phone is sent as an empty string. The button is already gone in that case.
            listener.onUrlClick(content.doctorPhone ?: "")
        }
    }

}
