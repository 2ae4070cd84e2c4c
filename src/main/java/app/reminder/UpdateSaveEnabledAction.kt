/*
 * A click handler that emits a boolean into the view model's failed stream. Because && binds
 * tighter than ||, the value is true when the description is non-empty and the owner name is
 * empty, or when the owner name parses to at most zero, such as "0" or "-2".
 */
package app.reminder

import android.view.View
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class UpdateSaveEnabledAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        val viewModel = activity.viewModel

        viewModel.failed.onNext(
            viewModel.getDescription().isNullOrEmpty().not()
                    && viewModel.getOwnerName().isNullOrEmpty()
                    || viewModel.getOwnerName().isNullOrEmpty().not()
                    && viewModel.getOwnerName()!!.toFloat() <= 0f
        )
    }
}
