package ble.device

/**
 * uuid may be null and is not checked here.
 */
data class DeviceCharacteristic(
    val uuid: String?
)
