/*
 * Handles a picked appointment date: shows it in short form in the appointment field, stores it as
 * the form's date and the model's thirdDate, re-checks whether saving is allowed, and clears the
 * date error and warning.
 */
package app.ui.visit

import app.time.Timestamp
import app.ui.pickers.setGone
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import android.widget.TextView
import java.util.Calendar

class AppointmentDateLambda(private val activity: AddVisitActivity) : (Calendar) -> Unit {
    override fun invoke(calendar: Calendar) {
        val timestamp = Timestamp(calendar.getTime())
        val appointmentField = activity.findViewById<CustomTextInputLayout>(R.id.appointment)
        appointmentField?.text = activity.clock.formatShortDate(timestamp)

        val vm = activity.viewModel
        val formState = vm.model.formState
        formState.date = timestamp
        vm.model.thirdDate = timestamp
        // canSave needs a date, so the first pick can turn saving on.
        vm.saveEnabled.onNext(vm.canSave())

        val appointmentInputField = activity.findViewById<CustomTextInputLayout>(R.id.appointment)
        appointmentInputField.setErrorEnabled(false)
        val dateWarning = activity.findViewById<TextView>(R.id.dateWarning)
        dateWarning.setGone()
        activity.updateReminderWarning(false)
    }
}
