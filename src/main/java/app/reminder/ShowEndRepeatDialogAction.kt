/*
 * A click handler that opens a new EndRepeatBottomSheet. The value from getMedication() is stored
 * under the SELECTED_END_REPEAT_TIME argument key, so the sheet can read it back. The sheet is
 * shown tagged with the simple name of EndRepeatBottomSheet's companion class.
 */
package app.reminder

import android.os.Bundle
import android.view.View
import app.repeat.EndRepeatBottomSheet
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class ShowEndRepeatDialogAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val endRepeatTime = activity.viewModel.getMedication()
        val bottomSheet = EndRepeatBottomSheet()
        bottomSheet.arguments = Bundle().apply {
            putSerializable("SELECTED_END_REPEAT_TIME", endRepeatTime)
        }
        bottomSheet.show(
            activity.supportFragmentManager,
            EndRepeatBottomSheet.Companion::class.java.simpleName
        )
    }
}
