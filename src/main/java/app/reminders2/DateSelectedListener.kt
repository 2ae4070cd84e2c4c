/*
 * Takes the calendar chosen in DateTimePickerHelper and hands its moment to the activity as a
 * Timestamp.
 */
package app.reminders2

import app.time.Timestamp
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity
import java.util.Calendar

class DateSelectedListener(val activity: FeverCheckReminderActivity) :
    Function1<Calendar, Unit> {
    override fun invoke(calendar: Calendar) {
        activity.onDateSelected(Timestamp(calendar.time))
    }
}
