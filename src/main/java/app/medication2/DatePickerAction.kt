/*
 * Click handler that shows the date picker starting at the medication's timestamp, with
 * DateSelectedAction receiving the result.
 */
package app.medication2

import android.view.View
import app.ui.pickers.DateTimePickerHelper
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import java.util.Calendar
import java.util.Date

class DatePickerAction(
  private val activity: AddMedicationActivity
): (View) -> Unit {
  override fun invoke(v: View) {
    // Holds the entry's stored timestamp, not the clock time, so the picker opens on the chosen
    // date.
    val now = Calendar.getInstance().apply {
      time = Date(
        activity.viewModel.medication.timestamp
      )
    }
    val onDateTimeSelected = DateSelectedAction(
      activity = activity
    )
    DateTimePickerHelper(
      context = activity,
      currentDate = now,
      onResult = onDateTimeSelected
    ).showDatePicker()
  }
}
