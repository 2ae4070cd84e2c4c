/*
 * On click, feeds the view model a TSKeyRecoveryInformationFailed status with
 * RecoveryCodeNotVisible, as if pairing had emitted it. onStateChanged tracks it as a recovery
 * failure if the state changed, and reports the failure in either case.
 */
package app.keyrecovery

import android.view.View
import app.device2.PairingFailure
import app.errors.ErrorCode
import ble.service.PairingState
import ble.service.PairingStatus
import com.peldero.bfc.ui.ble.pairing.PairingActivity

class RecoveryFailedAction(private val activity: PairingActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        activity.viewModel.onStateChanged(
            PairingStatus(
                PairingState.TSKeyRecoveryInformationFailed,
                failure = PairingFailure(ErrorCode.RecoveryCodeNotVisible)
            )
        )
    }
}
