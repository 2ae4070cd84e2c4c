package app.devicedetails

import app.data.FirmwareUpdateManager
import ble.fwupdate.FirmwareUpdateFlowService
import ble.service.BlePairingHelper
import ble.service.BleSyncService

/**
 * Groups the services the details screen uses; the fragment removes the view model from three of
 * them on stop.
 */
class DeviceDetailsModel(@JvmField val bleService: BlePairingHelper,
                         @JvmField
                         val bleSyncService: BleSyncService,
                         @JvmField
                         val firmwareService: FirmwareUpdateManager,
                         @JvmField
                         val firmwareUpdateFlowService: FirmwareUpdateFlowService) {

    /**
     * Forgets the paired device (ActionDispatcher kind 0); the emitter completes once the deletion
     * returns, and an exception goes to the caller's catch.
     */
    suspend fun unpairDevice(macAddress: String, emitter: io.reactivex.rxjava3.core.CompletableEmitter) {
        bleService.deletePairedDevice(macAddress)
        emitter.onComplete()
    }
}
