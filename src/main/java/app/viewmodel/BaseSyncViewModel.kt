package app.viewmodel

import app.clinical.PairedDevice
import app.errors.ErrorException
import app.sync.SyncListener
import app.sync.SyncService
import app.sync.SyncState
import ble.device.FinalTemp
import ble.service.BleSyncService
import ble.service.PairingCallback

/**
 * Hears the sync service's states and the BLE service's pairing results from construction on;
 * subclasses react through onSyncStateChanged and onDevicePaired. status is the sync service, whose
 * inForeground flag decides whether unforced runs go ahead.
 */
open class BaseSyncViewModel(val status: SyncService, bleSyncService: BleSyncService) : SyncListener,
    PairingCallback {

    init {
        status.addListener(this)
        bleSyncService.addListener(this)
    }

    /** Restarts the sync timer; a forced run goes ahead even in the background. */
    fun refresh(force: Boolean) = status.start(force)

    open fun onSyncStateChanged(state: SyncState, error: ErrorException?) {}

    open fun onDevicePaired(pairedDevice: PairedDevice, temp: FinalTemp) {}

    override fun onStateChanged(state: SyncState, error: ErrorException?) = onSyncStateChanged(state, error)

    override fun onPairingResult(device: PairedDevice, result: FinalTemp) = onDevicePaired(device, result)

    override fun onDevicesFound(devices: List<PairedDevice>) {}

    override fun onDeviceSelected(device: PairedDevice) {}

    override fun onDeviceRemoved(device: PairedDevice) {}

    override fun onError(reason: Exception) {}
}
