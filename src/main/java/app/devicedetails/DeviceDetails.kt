package app.devicedetails

import app.clinical.PairedDevice

/**
 * Both fields are mutable so a pairing refresh can update the record and flag in place.
 */
class DeviceDetails(
    @JvmField
    var pairedDevice: PairedDevice,
    var isPaired: Boolean
) {
    /** The paired device, for the Java callers that read it through a getter. */
    fun getPairedDevice(): PairedDevice = pairedDevice
}
