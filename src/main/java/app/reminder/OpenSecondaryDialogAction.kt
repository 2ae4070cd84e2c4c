/*
 * A click handler that creates a new MedicationSelectionSheet for the reminder activity on each
 * click. It shows the sheet through the activity's support fragment manager, tagged with the
 * sheet's simple class name.
 */
package app.reminder

import android.view.View
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import medications.selection.MedicationSelectionSheet

class OpenSecondaryDialogAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val bottomSheet = MedicationSelectionSheet(activity)
        bottomSheet.show(activity.supportFragmentManager, MedicationSelectionSheet::class.java.simpleName)
    }
}
