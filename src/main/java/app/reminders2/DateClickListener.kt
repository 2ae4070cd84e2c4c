/*
 * Opens a future-only date-then-time picker that starts from the view model's start time and
 * passes the chosen moment to DateSelectedListener.
 */
package app.reminders2

import android.view.View
import app.ui.pickers.DateTimePickerHelper
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity
import java.util.Calendar
import java.util.Date

class DateClickListener(val activity: FeverCheckReminderActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val c = Calendar.getInstance()
        // Uses the current moment when the view model has no start time.
        c.time = activity.viewModel.getStartTime()?.millis?.let(::Date) ?: Date()
        val dateHelper = DateTimePickerHelper(
            activity, c, futureOnly = true, onResult = DateSelectedListener(activity)
        )
        dateHelper.showDatePicker()
    }
}
