/*
 * Callback for firmware update status messages on one paired device. Whatever the message holds,
 * it is logged and the current update is deleted, with the service listener passed along.
 */
package app.mqtt

import app.clinical.PairedDevice

class FirmwareStatusHandler(private val service: DeviceMqttService, private val pairedDevice: PairedDevice) : Function1<Any?, Unit> {
    override fun invoke(message: Any?) {
        service.logger.logInfo("[DMS] subscribeToFirmwareUpdateStatus: message $message")
        val firmwareManager = service.firmwareManager
        val listener = service.listener
        firmwareManager.deleteCurrentUpdate(pairedDevice, listener = listener)
    }
}
