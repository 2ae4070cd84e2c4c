package app.reminder

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import java.util.Calendar

class DateSelectedAction(private val activity: MedicationReminderActivity) : (Calendar) -> Unit {

    /**
     * Hands the Timestamp for the picked time to the activity.
     */
    override fun invoke(calendar: Calendar) {
        val date = app.time.Timestamp(calendar.time)
        activity.setDate(date)
    }
}
