/*
 * Click handler that resets the pairing screen to its first step. It shows the power container,
 * hides the other step containers, sets the counter to page 1 of 3 and shows the close button.
 */
package app.keyrecovery

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.peldero.bfc.ui.ble.pairing.PairingActivity
import com.kaz.braunthermometer.R

class ShowPowerScreenAction(private val activity: PairingActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Cleared so that a later Completed or Error is tracked as plain pairing, not recovery.
        activity.viewModel.isRecovery = false
        activity.findViewById<LinearLayout>(R.id.powerContainer).apply { setVisible() }
        activity.findViewById<LinearLayout>(R.id.searchContainer).apply { setGone() }
        activity.findViewById<LinearLayout>(R.id.pairingContainer).apply { setGone() }
        activity.findViewById<LinearLayout>(R.id.successContainer).apply { setGone() }
        activity.findViewById<LinearLayout>(R.id.failContainer).apply { setGone() }
        activity.findViewById<LinearLayout>(R.id.brokenDeviceContainer).apply { setGone() }
        activity.findViewById<LinearLayout>(R.id.recoveryFailContainer).apply { setGone() }
        activity.findViewById<TextView>(R.id.pageCounter).apply {
            text = activity.getString(R.string.page_number, 1, 3)
        }
        activity.findViewById<ImageView>(R.id.closeButton).apply { setVisible() }

        // Restarts the clock that success and failure durations count from, and logs the first
        // pairing screen.
        with(activity.viewModel) {
            startPairing()
        }
    }
}
