/*
 * Shows an error icon at the end of the email field while its trimmed text fails the activity's
 * isValidEmail check. The icon is removed once the text passes, and the check runs after every
 * edit.
 */
package app.doctor

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R

class EmailTextWatcher(private val activity: CreateDoctorActivity): TextWatcher {

    override fun afterTextChanged(s: Editable) {
        // An emptied field skips the check, so whatever icon was last set stays in place.
        if (s.length > 0) {
            // Reads the email view itself rather than s and trims it, so leading or trailing
            // spaces don't fail the check.
            val email = activity.findViewById<TextInputEditText>(R.id.emailInput).text.toString().trim()
            val editTextRight =  activity.resources.getDrawable(R.drawable.ic_error)
            // setCompoundDrawablesRelative draws using the drawable's current bounds, so they are
            // set to its natural size first.
            editTextRight.setBounds(0, 0, editTextRight.intrinsicWidth, editTextRight.intrinsicHeight)
            if (activity.isValidEmail(email)) {
                activity.findViewById<CustomTextInputLayout>(R.id.emailInputLayout).editText
                    ?.setCompoundDrawablesRelative(null, null, null, null)
            } else {
                activity.findViewById<CustomTextInputLayout>(R.id.emailInputLayout).editText
                    ?.setCompoundDrawablesRelative(null, null, editTextRight, null)
            }
        }
    }

    /**
     * Only the final text matters, so the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

}
