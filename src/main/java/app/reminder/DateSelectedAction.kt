package app.reminder

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import java.util.Calendar

class DateSelectedAction(private val activity: MedicationReminderActivity) : (Calendar) -> Unit {

    /**
     * Hands the DateTime for the picked time to the activity.
     */
    override fun invoke(calendar: Calendar) {
        val date = org.joda.time.DateTime(calendar.time)
        activity.setDate(date)
    }
}
