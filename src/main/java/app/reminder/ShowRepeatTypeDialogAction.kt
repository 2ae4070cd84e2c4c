/*
 * A click handler that opens a new RepeatTypeDialog. The value from getFeverCheck() is stored
 * under the SELECTED_REPEAT_TYPE argument key. The dialog is shown tagged with the simple name of
 * RepeatTypeDialog's companion class.
 */
package app.reminder

import android.os.Bundle
import android.view.View
import repeattype.RepeatTypeDialog
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class ShowRepeatTypeDialogAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val selectedRepeatType = activity.viewModel.getFeverCheck()
        val bottomSheet = RepeatTypeDialog()
        bottomSheet.arguments = Bundle().apply {
            putSerializable("SELECTED_REPEAT_TYPE", selectedRepeatType)
        }
        bottomSheet.show(
            activity.supportFragmentManager,
            RepeatTypeDialog.Companion::class.java.simpleName
        )
    }
}
