/*
 * A click handler that sends any view click to the activity's back-press handling.
 */
package app.reminder

import android.view.View
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

class BackClickAction(private val activity: MedicationReminderActivity) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.onBackPressed()
    }
}
