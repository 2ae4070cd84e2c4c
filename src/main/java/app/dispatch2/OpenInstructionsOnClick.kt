/*
 * Click handler that opens the initial firmware update instructions for the paired device named in
 * the update activity's intent, then closes the update activity.
 */
package app.dispatch2

import android.content.Intent
import android.view.View
import com.peldero.bfc.ui.fwupdate.instructions.FirmwareUpdateInitialInstructionsActivity
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity

internal class OpenInstructionsOnClick(private val activity: FirmwareUpdateActivity) : (View) -> Unit {

    override fun invoke(v: View) {
        val pairedDeviceUuid = activity.intent.getStringExtra("pairedDeviceUuid")

        // If the intent has no "pairedDeviceUuid" extra, no instructions screen opens, but the
        // activity still finishes.
        if (pairedDeviceUuid != null) {
            Intent(activity, FirmwareUpdateInitialInstructionsActivity::class.java)
                .putExtra("pairedDeviceUuid", pairedDeviceUuid)
                .also(activity::startActivity)
        }

        activity.finish()
    }
}
