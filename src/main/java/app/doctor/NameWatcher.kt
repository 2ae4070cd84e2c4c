/*
 * Stores the trimmed name in the draft on each change and refreshes the dirty flag. A field
 * holding only spaces leaves the name empty, so updateDirtyState reports the form as not dirty.
 */
package app.doctor

import android.text.Editable
import android.text.TextWatcher
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class NameWatcher(private val activity: CreateDoctorActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        (activity.viewModel.draft as DoctorData?)?.name = s.toString().trim().toString()
        activity.viewModel.updateDirtyState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
