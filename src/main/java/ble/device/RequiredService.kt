/*
 * Maps a characteristic type to its service and characteristic UUIDs; both flags default true.
 */
package ble.device

data class RequiredService(val type: CharacteristicType, val serviceUuid: String, val charUuid: String, val isRequired: Boolean = true, val requireVerification: Boolean = true)
