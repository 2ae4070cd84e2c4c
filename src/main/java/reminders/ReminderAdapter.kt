/*
 * Renders a list of ExpandableReminder items into recycled reminder rows. Each row gets an icon,
 * title and subtitle chosen by reminder type, then the next notification date, the expansion
 * state, and click handlers. Fever check and medication rows share bindDetails in the inner view
 * holder, which builds the dose and repeat subtitle and the end-of-repeat date. Doctor visit rows
 * show the doctor name and visit time instead. The expanded flag lives on the list item, so a row
 * tap flips it and rebinds that position, while edit and delete are only forwarded to the
 * ReminderListener.
 */
package reminders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.care.ReminderLabels
import app.clinical.Reminder
import app.data.TimeFormatter
import app.fever2.SnoozeInterval as EndRepeatType
import app.fever2.ReminderFrequency
import app.fever2.ReminderType
import app.medication.MedicationRepository
import app.ui.pickers.setGone
import app.ui.pickers.setInvisible
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.extensions.inflate
import org.joda.time.DateTime as b_2
import org.joda.time.LocalDate as l_2
import org.joda.time.chrono.ISOChronology
import com.kaz.braunthermometer.R
import org.joda.time.format.DateTimeFormat
import java.util.Locale

class ReminderAdapter(
    private val context: Context,
    private val dateFormatter: TimeFormatter,
    private val resolver: MedicationRepository,
    val reminders: List<ExpandableReminder>,
    private val listener: ReminderListener,
) : RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder>() {

    /**
     * Row action callbacks; delete also receives the holder's adapter position as read at click
     * time.
     */
    interface ReminderListener {
        fun onEditReminder(reminder: Reminder)
        fun onDeleteReminder(reminder: Reminder, adapterPosition: Int)
    }

    /**
     * Views are recycled, so every branch must set or clear each field it shows, or values from a
     * previously bound row stay visible.
     */
    override fun onBindViewHolder(viewHolder: ReminderViewHolder, position: Int) {
        val expandableReminder = reminders[position]
        val reminder = expandableReminder.reminder
        // Null when there is no scheduled notification or it has no trigger timestamp; otherwise
        // the timestamp is read as epoch milliseconds.
        val nextNotification = expandableReminder.nextNotification?.triggerTimestamp?.let { b_2(it.toLong()) }
        val view = viewHolder.itemView

        when (reminder.type) {

            ReminderType.FeverCheck.value -> {
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setImageResource(R.drawable.ic_reminder_temperature_check)
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setVisible()
                view.findViewById<TextView>(R.id.reminderTypeText).text = context.getString(R.string.reminders_temperature_check)
                viewHolder.bindDetails(view, reminder, nextNotification)
            }

            ReminderType.Medication.value -> {
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setImageResource(R.drawable.ic_fever_trend_graph_medication)
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setVisible()
                // A null medication key is passed as an empty string; an empty looked-up name
                // falls back to the name stored on the reminder.
                val medName = resolver.medicationName(reminder.medicationKey.orEmpty())
                view.findViewById<TextView>(R.id.reminderTypeText).text = medName.ifEmpty { reminder.medicationName }
                viewHolder.bindDetails(view, reminder, nextNotification)
            }

            ReminderType.DoctorVisit.value -> {
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setImageResource(R.drawable.ic_reminder_doctor_visit)
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setVisible()
                view.findViewById<TextView>(R.id.reminderTypeText).text = context.getString(R.string.medical_visit_title)

                view.findViewById<TextView>(R.id.reminderAdditionalInfoTitle).text = context.getString(R.string.date_and_time)
                // Clears the subtitle and hides the info block first, so a row without a linked
                // visit shows neither.
                view.findViewById<TextView>(R.id.reminderSubtitle).text = null
                view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setGone()
                expandableReminder.doctorVisit?.let { visit ->
                    view.findViewById<TextView>(R.id.reminderSubtitle).text = visit.doctorName

                    if (visit.userCreatedTimestamp != null) {
                        // The shown date comes from the visit's userCreatedTimestamp, not from the
                        // reminder's next notification.
                        view.findViewById<TextView>(R.id.reminderAdditionalInfo).text = dateFormatter.formatDateAndTime(b_2(visit.userCreatedTimestamp.toLong()))
                        view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setVisible()
                    } else {
                        view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setGone()
                    }

                }
            }

            else -> {
                // Unknown types keep the row slot but hide the icon and blank the texts.
                view.findViewById<ImageView>(R.id.reminderTypeIcon).setInvisible()
                view.findViewById<TextView>(R.id.reminderTypeText).text = null
                view.findViewById<TextView>(R.id.reminderSubtitle).text = null
                view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setGone()
            }
        }

        // Past times show full date and time, times later today show only the short time, and
        // later days show date and time. For example, a trigger at 18:00 today bound at 09:00
        // fails isBeforeNow, matches today's local date and shows only the time. Today is taken in
        // the default time zone.
        if (nextNotification != null) {
            if (nextNotification.isBeforeNow) {
                view.findViewById<TextView>(R.id.reminderNextDate).text = dateFormatter.formatDateAndTime(nextNotification)
            } else if (nextNotification.toLocalDate() == l_2(System.currentTimeMillis(), ISOChronology.getInstance())) {
                // Today: show only the time
                view.findViewById<TextView>(R.id.reminderNextDate).text =
                    context.getString(R.string.date_today, dateFormatter.formatShortTime(nextNotification))
            } else if (nextNotification.isAfterNow) {
                view.findViewById<TextView>(R.id.reminderNextDate).text = dateFormatter.formatDateAndTime(nextNotification)
            }
        } else {
            view.findViewById<TextView>(R.id.reminderNextDate).text = null
        }

        // Rebinding after a tap is what shows or hides this section, because the state is read
        // only here.
        if (expandableReminder.expanded) {
            view.findViewById<RelativeLayout>(R.id.reminderExpandLayout).setVisible()
        } else {
            view.findViewById<RelativeLayout>(R.id.reminderExpandLayout).setGone()
        }

        view.findViewById<ImageView>(R.id.reminderEdit).setOnSafeClickListener {
            listener.onEditReminder(reminder)
        }

        view.findViewById<ImageView>(R.id.reminderDelete).setOnSafeClickListener {
            // The position is read when the click happens, not when the row is bound, so it
            // follows moves made after binding.
            listener.onDeleteReminder(reminder, viewHolder.adapterPosition)
        }

        view.findViewById<RelativeLayout>(R.id.reminderRoot).setOnSafeClickListener {
            // Mutates the shared list item, so the flag survives recycling and rebinds of this
            // position.
            expandableReminder.expanded = !expandableReminder.expanded
            notifyItemChanged(viewHolder.adapterPosition)
        }
    }

    override fun getItemCount() = reminders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        return ReminderViewHolder(parent.inflate(R.layout.recycler_item_reminder))
    }

    inner class ReminderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindDetails(view: View, reminder: Reminder, nextNotification: b_2?) {
            // The unit name looked up by key takes priority; the reminder's stored unit name is
            // used only when the lookup gives an empty string.
            val unitName = resolver.unitName(reminder.medicationUnitKey.orEmpty()).ifEmpty { reminder.medicationUnitName }

            // Dose and unit are joined and trimmed, so a missing unit leaves just the dose, and
            // missing both leaves an empty string.
            val subtitle = "${reminder.medicationDose.orEmpty()} ${unitName.orEmpty()}".trim().let {
                // A null, empty or Never repeat type gives no repeat label.
                val repeat = reminder.repeatType.takeIf { !it.isNullOrEmpty() && it != ReminderFrequency.Never.value }
                    ?.let {
                        ReminderLabels.getRepeatLabel(context, it)
                    }
                    .orEmpty()

                // With dose text present, the label's first letter is lowercased so it reads as
                // one phrase: dose "5", unit "ml" and label "Every 4 hours" give "5 ml every 4
                // hours". Without dose text, the label stands alone unchanged.
                if (it.isNotEmpty()) {
                    "$it " + if (repeat.isNotEmpty() && !repeat[0].isLowerCase()) {
                        "${repeat.substring(0, 1).lowercase(Locale.getDefault())}${repeat.substring(1)}"
                    } else {
                        repeat
                    }
                } else {
                    repeat
                }
            }

            view.findViewById<TextView>(R.id.reminderSubtitle).text = subtitle

            view.findViewById<TextView>(R.id.reminderAdditionalInfoTitle).text = context.getString(R.string.end_repeat_on)

            val endRepeat = reminder.repeatEndType

            if (!endRepeat.isNullOrEmpty() && endRepeat != EndRepeatType.Never.value) {
                // singleOrNull yields null when no interval, or more than one, matches the stored
                // value, which leads to the hidden branch below.
                val repeatType = EndRepeatType.allSnoozeIntervals().singleOrNull { it.value == endRepeat }
                // The end is one interval after the next notification. For example, a period of
                // 86,400,000 ms added to a notification at time T shows T plus one day.
                val endRepeatTimestamp = (repeatType?.periodMillis ?: 0L) + (nextNotification?.millis ?: 0L)

                // Hidden when either the interval's period or the notification time is missing or
                // not positive, so a partial sum is never shown.
                if ((repeatType?.periodMillis ?: 0L) <= 0 || (nextNotification?.millis ?: 0L) <= 0) {
                    view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setGone()
                } else {
                    view.findViewById<TextView>(R.id.reminderAdditionalInfo).text =
                        DateTimeFormat.shortDateTime().print(b_2(endRepeatTimestamp))
                    view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setVisible()
                }
            } else {
                view.findViewById<LinearLayout>(R.id.reminderAdditionalInfoLayout).setGone()
            }
        }
    }
}
