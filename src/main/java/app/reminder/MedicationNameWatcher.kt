/*
 * A text watcher that copies every edit of the medicine name into the view model state and hides
 * the dosage warning; its before and after callbacks do nothing.
 */
package app.reminder

import android.text.Editable
import android.text.TextWatcher
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class MedicationNameWatcher(private val activity: MedicationReminderActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.viewModel.state.medicineName = s.toString()
        activity.showDosageWarning(false)
    }

    override fun afterTextChanged(s: Editable?) {}
}
