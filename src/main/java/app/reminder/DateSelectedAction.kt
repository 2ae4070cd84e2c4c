package app.reminder

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import java.util.Calendar

class DateSelectedAction(private val activity: MedicationReminderActivity) : (Calendar) -> Unit {

    /**
     * Hands bo.b_2's result for the picked time to the activity.
     */
    override fun invoke(calendar: Calendar) {
        val date = bo.b_2(calendar.time)
        activity.setDate(date)
    }
}
