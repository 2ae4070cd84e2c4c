/*
 * A parameterless callback that asks the reminder activity to refresh.
 */
package app.reminder

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class RefreshAction(private val activity: MedicationReminderActivity) : () -> Unit {

    override fun invoke() {
        activity.refresh()
    }
}
