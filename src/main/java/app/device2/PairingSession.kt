/*
 * Suspending contract that pairs a visible BLE device into a DevicePair, passing PairingStatus
 * updates to progressUpdater.
 */
package app.device2

import ble.device.BleVisibleDevice
import ble.service.PairingStatus

interface PairingSession {
    suspend fun pairDevice(
        visibleDevice: BleVisibleDevice,
        progressUpdater: (PairingStatus) -> Unit,
    ): DevicePair
}
