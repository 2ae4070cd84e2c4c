package app.reminder

import android.view.View
import app.ui.pickers.DateTimePickerHelper
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import java.util.Calendar
import java.util.Date

class ShowDatePickerAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val selectedDate = Calendar.getInstance()
        // Opens the picker on the stored end time, or on the current date and time when none is
        // set.
        selectedDate.time = activity.viewModel.getEndTime()?.m() ?: Date()
        val dialog = DateTimePickerHelper(
            activity,
            selectedDate,
            false,
            true,
            onResult = DateSelectedAction(activity)
        )
        dialog.showDatePicker()
    }
}
