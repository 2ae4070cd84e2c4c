/*
 * Callback that receives a PairedDevice; it is not a fun interface, so Kotlin callers implement it
 * with an object expression.
 */
package app.data

import app.clinical.PairedDevice

interface PairedDeviceListener {
    fun onResult(newDevice: PairedDevice)
}
