/*
 * A click handler that creates a new UnitsSelectionBottomSheet for the reminder activity on each
 * click. It shows the sheet through the activity's fragment manager, tagged with the sheet's
 * simple class name.
 */
package app.reminder

import android.view.View
import app.reminders.UnitsSelectionBottomSheet
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class OpenAlternateDialogAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.run {
            val bottomSheet = UnitsSelectionBottomSheet(activity)
            bottomSheet.show(
                activity.supportFragmentManager,
                UnitsSelectionBottomSheet::class.java.simpleName
            )
        }
    }
}
