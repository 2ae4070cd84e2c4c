/*
 * Tracks the doctor name as it is typed: each change stores the trimmed text in the form state and
 * re-checks canSave, and non-blank text also clears the name error and warning.
 */
package app.ui.visit

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import app.ui.pickers.setGone
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R

class DoctorNameWatcher(private val activity: AddVisitActivity) : TextWatcher {
    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        val vm = activity.viewModel
        // Trimming means a name of only spaces is stored empty, which canSave treats as missing.
        val doctorName = text?.toString()?.trim()
        vm.model.formState.doctorName = doctorName
        vm.saveEnabled.onNext(vm.canSave())

        if ((text?.trim() ?: "").length > 0) {
            val nameInputField = activity.findViewById<CustomTextInputLayout>(R.id.selectDoctor)
            nameInputField.setErrorEnabled(false)
            val nameWarning = activity.findViewById<TextView>(R.id.nameWarning)
            nameWarning.setGone()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
