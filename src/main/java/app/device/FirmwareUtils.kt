package app.device

import app.clinical.PairedDevice

/**
 * Reads a paired device's firmware update state from its stored fields.
 */
object FirmwareUtils {

    /** A downloaded update file waits for the device. */
    @JvmStatic
    fun isUpdatable(device: PairedDevice): Boolean =
        device.pendingUpdateVersion != null && !device.pendingUpdateLocalFileName.isNullOrBlank()

    /** The device is in its update (ODA) mode, stored as 1. */
    @JvmStatic
    fun isUpdating(device: PairedDevice): Boolean = device.isInODAMode == 1L

    /** Left in update mode after an update that did not finish. */
    @JvmStatic
    fun isBroken(device: PairedDevice): Boolean = isUpdating(device)

    /** The device already runs the pending version. */
    @JvmStatic
    fun isFirmwareUpdateFinished(device: PairedDevice): Boolean =
        device.pendingUpdateVersion != null && device.pendingUpdateVersion == device.firmwareVersion
}
