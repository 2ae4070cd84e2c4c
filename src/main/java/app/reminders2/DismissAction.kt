/*
 * Callback with no arguments that asks the fever-check reminder activity to dismiss itself.
 */
package app.reminders2

import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity

class DismissAction(val activity: FeverCheckReminderActivity): Function0<Unit> {
    override fun invoke() {
        activity.dismiss()
    }
}
