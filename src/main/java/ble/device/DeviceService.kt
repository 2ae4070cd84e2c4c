package ble.device

/**
 * A null characteristics list is distinct from an empty one.
 */
data class DeviceService(
    val uuid: String,
    val characteristics: List<String>?
)
