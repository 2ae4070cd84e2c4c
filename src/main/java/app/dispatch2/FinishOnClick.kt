/*
 * Click handler that finishes its firmware update activity; the clicked view is not used.
 */
package app.dispatch2

import android.view.View
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity

internal class FinishOnClick(
    private val activity: FirmwareUpdateActivity
) : (View) -> Unit {

    override fun invoke(v: View) {
        activity.finish()
    }
}
