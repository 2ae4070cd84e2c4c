/*
 * No-argument callback that asks the service to connect its manager for the bound paired device.
 */
package app.mqtt

import app.clinical.PairedDevice

class OnDeviceConnectedAction(private val service: DeviceMqttService, private val pairedDevice: PairedDevice) : Function0<Unit> {
    override fun invoke() {
        service.connectManager(pairedDevice)
    }
}
