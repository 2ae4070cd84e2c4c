package app.dispatch2

import android.view.View
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity

/**
 * The reminder screens' form while a save is running (ActionDispatcher codes 22 and 23): the
 * fields and the set-reminder button are disabled, and enabled again once the save ends.
 */
fun FeverCheckReminderActivity.setInputEnabled(enabled: Boolean) {
    for (id in intArrayOf(R.id.feverReminderDate, R.id.feverReminderRepeat, R.id.feverReminderEndRepeat, R.id.setReminderButton)) {
        findViewCached(id)?.isEnabled = enabled
    }
}

fun MedicationReminderActivity.setInputEnabled(enabled: Boolean) {
    for (id in intArrayOf(
        R.id.medicationReminderDate, R.id.medicationReminderRepeat, R.id.medicationReminderEndRepeat,
        R.id.medicationReminderMedicationName, R.id.medicationReminderMedicationDosage,
        R.id.medicationReminderMedicationUnit, R.id.setReminderButton
    )) {
        findViewById<View>(id)?.isEnabled = enabled
    }
}
