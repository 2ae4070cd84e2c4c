/*
 * Click handler that sends a view click to the fever-check reminder activity's back handling.
 */
package app.reminders2

import android.view.View
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity

class BackClickListener(val activity: FeverCheckReminderActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.onBackPressed()
    }
}
