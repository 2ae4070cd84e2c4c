/*
 * Copies the specialization field, trimmed, into the doctor draft on every text change. It then
 * asks the view model to recompute whether the form differs from what was saved.
 */
package app.doctor

import android.text.Editable
import android.text.TextWatcher
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class SpecializationWatcher(private val activity: CreateDoctorActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (activity.viewModel.draft as DoctorData?)?.specialization =
            s.toString().trim().toString()
        activity.viewModel.updateDirtyState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
