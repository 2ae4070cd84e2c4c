package app.keyrecovery

import ble.device.DeviceModel
import ble.service.PairNewDeviceCoroutine
import ble.service.PairingStatus
import kotlinx.coroutines.withContext

suspend fun tryPairingCoroutine(
    pairingModel: PairingServices,
    deviceType: DeviceModel,
    callback: xk.e_2<PairingStatus>
) {
    val bleService = pairingModel.bleService
    // Runs PairNewDeviceCoroutine on the io dispatcher and suspends until it finishes.
    withContext(bleService.dispatchers.io()) {
        PairNewDeviceCoroutine(
            bleService,
            deviceType,
            PairingCallback(callback)
        )()
    }
}
