/*
 * Key pair chosen for a device, with optional SKU and hardware version.
 */
package app.device2

data class BleDeviceKeysResponse(
    var authenticationKey: String,
    var encryptionKey: String,
    val deviceSku: String?,
    val hardwareVersion: String?,
)
