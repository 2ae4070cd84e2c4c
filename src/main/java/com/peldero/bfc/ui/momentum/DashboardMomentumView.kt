/*
 * A momentum carousel that reloads its cards through refresh() when a device is removed, a pairing
 * result arrives, devices are found or a sync completes. It ignores device selection and errors.
 */
package com.peldero.bfc.ui.momentum

import android.content.Context
import android.util.AttributeSet
import ble.service.PairingCallback
import app.clinical.PairedDevice
import ble.device.FinalTemp
import app.errors.ErrorException
import app.sync.SyncListener
import app.sync.SyncState

class DashboardMomentumView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : MomentumView(context, attrs), PairingCallback, SyncListener {

    override fun onDeviceSelected(pairedDevice: PairedDevice) {
        // Do nothing
    }

    override fun onDeviceRemoved(pairedDevice: PairedDevice) {
        refresh()
    }

    /**
     * Only a completed sync triggers a reload. Other states, and the error passed with them, are
     * ignored.
     */
    override fun onStateChanged(state: SyncState, throwable: ErrorException?) {
        when (state) {
            SyncState.SyncCompleted -> refresh()
            else -> {
                // Do nothing
            }
        }
    }

    override fun onError(exception: Exception) {
        // Do nothing
    }

    override fun onPairingResult(pairedDevice: PairedDevice, temp: FinalTemp) {
        refresh()
    }

    override fun onDevicesFound(devices: List<PairedDevice>) {
        refresh()
    }
}
