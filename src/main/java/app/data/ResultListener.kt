package app.data

import app.clinical.PairedDevice

/**
 * Callback that is handed the PairedDevice an operation produced.
 */
interface ResultListener {
    fun onResult(newDevice: PairedDevice)
}
