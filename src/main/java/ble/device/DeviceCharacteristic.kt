/*
 * Wraps a single characteristic UUID string as a value type.
 */
package ble.device

data class DeviceCharacteristic(
    val uuid: String
)
