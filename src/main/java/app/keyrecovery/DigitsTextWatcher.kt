/*
 * Keeps the recovery-digits submit button in step with the field: after each text change the
 * button is enabled only while the text has exactly six characters, and reaching six hides the
 * keyboard.
 */
package app.keyrecovery

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import app.ui.pickers.hideKeyboard
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R

class DigitsTextWatcher(private val activity: PairingActivity) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null text counts as length 0. For example, five digits leave the button off, the sixth
        // enables it and hides the keyboard, and deleting one turns it off again. Both views are
        // looked up inside digitsInputContainer on every change.
        activity.findViewById<LinearLayout>(R.id.digitsInputContainer)
            .findViewById<MaterialButton>(R.id.submitTs7RecoveryDigitsButton).isEnabled = (s?.length ?: 0) == 6
        if ((s?.length ?: 0) == 6) {
            val editTxt = activity.findViewById<LinearLayout>(R.id.digitsInputContainer)
                .findViewById<TextInputEditText>(R.id.ts7RecoveryDigitsEditText)

            editTxt.hideKeyboard()
        }
    }

    /**
     * Nothing happens before or after a change; only onTextChanged reacts.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
