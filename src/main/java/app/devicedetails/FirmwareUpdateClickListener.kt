/*
 * Click handler, written as a View function type, that opens a firmware screen for the paired
 * device's UUID taken from the fragment's view model.
 */
package app.devicedetails

import android.view.View
import com.peldero.bfc.ui.fwupdate.instructions.FirmwareUpdateInitialInstructionsActivity
import com.peldero.bfc.ui.fwupdate.update.FirmwareUpdateActivity

class FirmwareUpdateClickListener(
    val fragment: DeviceDetailsFragment,
    val updateRequired: Boolean
) : (View) -> Unit {
    override fun invoke(view: View) {
        // start the firmware update itself
        if (updateRequired) {
            FirmwareUpdateActivity.start(
                fragment.requireContext(),
                fragment.viewModel.deviceDetails.pairedDevice.UUID
            )
        } else {
            // otherwise start with the update instructions
            FirmwareUpdateInitialInstructionsActivity.start(
                fragment.requireContext(),
                fragment.viewModel.deviceDetails.pairedDevice.UUID
            )
        }
    }

}
