/*
 * Fills the form from a doctor picked in the list: name, phone and address go into the form state,
 * the field hint changes, and the name error and warning clear.
 */
package app.ui.visit

import app.clinical.Doctor
import app.ui.pickers.setGone
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import android.widget.TextView

class DoctorSelectedLambda(private val activity: AddVisitActivity) : (Doctor) -> Unit {
    override fun invoke(doctor: Doctor) {
        val nameInputField = activity.findViewById<CustomTextInputLayout>(R.id.selectDoctor)
        val hint = activity.getString(R.string.doctor_clinic)
        nameInputField.setHint(hint)

        val viewModel = activity.viewModel
        viewModel.model.formState.doctorName = doctor.name
        viewModel.saveEnabled.onNext(viewModel.canSave())

        viewModel.model.formState.phoneNumber = doctor.phone
        viewModel.saveEnabled.onNext(viewModel.canSave())

        viewModel.model.formState.address = doctor.address
        viewModel.saveEnabled.onNext(viewModel.canSave())

        // A doctor with an empty uuid is not stored yet, so the form keeps no doctor uuid and
        // dirty stays true, making saveVisit create the doctor first; a stored doctor sets dirty
        // to false.
        val doctorUuid = doctor.uuid
        val empty = doctorUuid.isEmpty()
        viewModel.model.formState.doctorUuid = if (empty) null else doctorUuid
        viewModel.model.formState.dirty = empty
        viewModel.stateFlow.onNext(viewModel.model.formState)

        nameInputField.setErrorEnabled(false)
        val nameWarning = activity.findViewById<TextView>(R.id.nameWarning)
        nameWarning.setGone()
    }
}
