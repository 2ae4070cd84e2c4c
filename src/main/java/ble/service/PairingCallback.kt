/*
 * Callback interface for pairing events: devices found, selected or removed, a result per device,
 * and errors.
 */
package ble.service

import app.clinical.PairedDevice
import ble.device.FinalTemp

interface PairingCallback {
    fun onDevicesFound(devices: List<PairedDevice>)
    fun onDeviceSelected(device: PairedDevice)
    fun onDeviceRemoved(device: PairedDevice)
    fun onPairingResult(device: PairedDevice, result: FinalTemp)
    fun onError(reason: Exception)
}
