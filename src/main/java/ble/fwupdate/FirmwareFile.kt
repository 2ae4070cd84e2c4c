/*
 * Holds the raw firmware image bytes that are handed to a FirmwareUpdater.
 */
package ble.fwupdate

data class FirmwareFile(
    val binary: ByteArray,
)
