package app.ble

import ble.device.BleVisibleDevice
import ble.device.DeviceService
import ble.device.Message
import ble.device.RequiredService

interface BleConnector2 {
    suspend fun subscribeCharacteristic(serviceUuid: String, charUuid: String, deviceId: String)
    suspend fun unsubscribeCharacteristic(charUuid: String, deviceId: String)
    suspend fun sendCommand(bleVisibleDevice: BleVisibleDevice)
    suspend fun writeCharacteristic2(
        charUuid: String,
        deviceId: String,
        message: Message,
        waitForResponse: Boolean
    )

    suspend fun readCharacteristic(
        char: String,
        service: String,
        deviceId: String
    )

    suspend fun connectDevice(alias: String)

    suspend fun isConnected(alias: String): Boolean

    /**
     * This is the only non-suspending operation, so it can be called outside a coroutine.
     */
    fun closeConnection(alias: String)

    /**
     * Devices are named by alias here, not deviceId, like the other connection operations.
     */
    suspend fun readCharacteristics2(alias: String, services: List<RequiredService>): List<DeviceService>

    suspend fun disconnectDevice(alias: String)
}
