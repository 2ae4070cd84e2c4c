/*
 * Click handler that makes the fever-check view model call fetchLatest; it ignores which view was
 * clicked.
 */
package app.reminders2

import android.view.View
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity

class ResetClickListener(val activity: FeverCheckReminderActivity): Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.viewModel.fetchLatest()
    }
}
