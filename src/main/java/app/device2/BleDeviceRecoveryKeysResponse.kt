/*
 * Authentication and encryption keys returned when cloud recovery completes.
 */
package app.device2

data class BleDeviceRecoveryKeysResponse(
    val authenticationKey: String,
    val encryptionKey: String,
)
