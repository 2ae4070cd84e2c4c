/*
 * Click handler that opens the troubleshooting screen from the firmware update activity without
 * finishing that activity.
 */
package app.dispatch2

import android.content.Intent
import android.view.View
import com.peldero.bfc.ui.fwupdate.troubleshoot.TroubleshootActivity
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity

internal class TroubleshootClick(
    private val activity: FirmwareUpdateActivity
) : (View) -> Unit {

    override fun invoke(v: View) {
        val intent = Intent(activity, TroubleshootActivity::class.java)
        activity.startActivity(intent)
    }
}
