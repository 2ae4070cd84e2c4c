/*
 * Pairs a service UUID with its characteristics' UUID strings.
 */
package ble.device

data class DeviceService(
    val uuid: String,
    val characteristics: List<String>
)
