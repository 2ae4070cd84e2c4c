/*
 * Pairs a device by handing it and the result callback to the owner's pairingUseCase.
 */
package ble.service

import ble.device.DeviceModel

class PairNewDeviceCoroutine(
    private val owner: BlePairingHelper,
    private val device: DeviceModel,
    private val onResult: (PairingStatus) -> Unit
) {
    suspend operator fun invoke() {
        owner.pairingUseCase.pair(device, onResult)
    }
}
