package observers

import android.view.View
import android.widget.TextView
import app.tracking.TrackingViewModel.TrackingMethod
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Moves the pairing permission screen to the step its view model selects: the step decides what
 * the continue button asks for, and only that step's message is shown.
 */
class PermissionStateConsumer(
    private val activity: PairingPermissionCheckActivity
) : Consumer<TrackingMethod> {
    override fun accept(method: TrackingMethod) {
        activity.pendingPermission = method
        activity.findViewById<TextView>(R.id.locationMessage)?.visibility =
            if (method == TrackingMethod.LOCATION) View.VISIBLE else View.GONE
        activity.findViewById<TextView>(R.id.bluetoothMessage)?.visibility =
            if (method == TrackingMethod.BLUETOOTH) View.VISIBLE else View.GONE
    }
}
