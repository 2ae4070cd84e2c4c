/*
 * Declares the BLE operations that a platform connector built by BleConnectorFactory must offer:
 * subscribing to, writing and reading characteristics, connecting, checking the connection and
 * disconnecting, each keyed by a device id or alias. Every member except closeConnection suspends,
 * so callers must run those from a coroutine.
 */
package app.ble

import ble.device.BleVisibleDevice
import ble.device.DeviceService
import ble.device.Message
import ble.device.RequiredService

interface BleConnector {
    suspend fun subscribeCharacteristic(deviceId: String, characteristicUuid: String, descriptorUuid: String)
    suspend fun unsubscribeFromNotification(deviceId: String, characteristicUuid: String, descriptorUuid: String)
    suspend fun unsubscribeCharacteristic(deviceId: String, characteristicUuid: String)
    suspend fun sendCommand(bleVisibleDevice: BleVisibleDevice)
    suspend fun writeCharacteristic2(
        deviceId: String,
        characteristicUuid: String,
        message: Message,
        withResponse: Boolean
    )

    suspend fun connectDevice(alias: String)

    suspend fun isConnected(alias: String): Boolean

    fun closeConnection(deviceId: String)

    suspend fun readCharacteristics2(alias: String, services: List<RequiredService>): List<DeviceService>

    suspend fun disconnectDevice(alias: String)
}
