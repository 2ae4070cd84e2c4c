package app.devicedetails

import app.data.FirmwareUpdateManager
import ble.fwupdate.FirmwareUpdateFlowService
import ble.service.BlePairingHelper
import ble.service.BleSyncService

/**
 * Groups the services the details screen uses; the fragment removes the view model from three of
 * them on stop.
 */
class DeviceDetailsModel(val bleService: BlePairingHelper,
                         val bleSyncService: BleSyncService,
                         val firmwareService: FirmwareUpdateManager,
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
