/*
 * Binds one paired device to service.retryConnect, so the retry can be passed around as a
 * no-argument function.
 */
package app.mqtt

import app.clinical.PairedDevice

class ConnectRetryAction(private val service: DeviceMqttService,
                         private val pairedDevice: PairedDevice
): () -> Unit {
    override fun invoke() {
        service.retryConnect(pairedDevice)
    }
}
