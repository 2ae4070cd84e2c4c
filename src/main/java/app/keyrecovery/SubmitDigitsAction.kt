/*
 * Submit-button handler: it passes the typed recovery digits to the pairing step waiting for TS
 * recovery digits, then removes that step.
 */
package app.keyrecovery

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R
import ble.service.RecoveryDigitsType

class SubmitDigitsAction(private val activity: PairingActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val enteredText = activity.findViewById<TextInputEditText>(R.id.ts7RecoveryDigitsEditText).text.toString()
        with(activity.viewModel.services.bleService.pairingUseCase) {
            // With no step waiting, the call is skipped and remove does nothing; a second submit
            // finds nothing.
            callbacks[RecoveryDigitsType.TSRecoveryDigits]?.invoke(enteredText)
            callbacks.remove(RecoveryDigitsType.TSRecoveryDigits)
        }
    }
}
