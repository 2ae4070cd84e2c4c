/*
 * Runs the new-device pairing flow for a device model on the BLE helper's IO dispatcher. Each
 * status the flow reports goes into the given emitter through PairingCallback.
 */
package app.keyrecovery

import ble.device.DeviceModel
import ble.service.PairNewDeviceCoroutine
import ble.service.PairingStatus
import io.reactivex.rxjava3.core.ObservableEmitter
import kotlinx.coroutines.withContext

suspend fun tryPairingCoroutine(
    pairingModel: PairingServices,
    deviceType: DeviceModel,
    callback: ObservableEmitter<PairingStatus>
) {
    val bleService = pairingModel.bleService
    withContext(bleService.dispatchers.ioDispatcher()) {
        PairNewDeviceCoroutine(
            bleService,
            deviceType,
            PairingCallback(callback)
        )()
    }
}
