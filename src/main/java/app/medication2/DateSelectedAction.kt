/*
 * Picker result callback that turns the chosen Calendar into a Joda DateTime, imported as b_2, and
 * stores it as the medication's timestamp.
 */
package app.medication2

import org.joda.time.DateTime as b_2
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import java.util.Calendar

class DateSelectedAction(
  private val activity: AddMedicationActivity
): (Calendar) -> Unit {
  override fun invoke(calendar: Calendar) {
    val selected = b_2(calendar)
    activity.viewModel.setTimestamp(selected)
  }
}
