/*
 * Logs every connection status update for one paired device. On Connected, it subscribes that
 * device's manager to firmware jobs and then runs onConnected. If the service holds no connection
 * or manager under the device's key, the subscription is skipped, but onConnected still runs.
 */
package app.mqtt

import app.session.ConnectionInfo
import app.session.ConnectionState
import app.clinical.PairedDevice

class ConnectionStatusListener(private val service: DeviceMqttService,
                               private val pairedDevice: PairedDevice,
                               private val onConnected: () -> Unit
): (ConnectionInfo) -> Unit {
    override fun invoke(connectionInfo: ConnectionInfo) {
        service.logger.logInfo("[DMS] establishConnection: device: ${connectionInfo.sessionToken}, connection status: ${connectionInfo.status.name}")
        if (connectionInfo.status == ConnectionState.Connected) {
            service.connections[service.keyOf(pairedDevice)]?.deviceManager?.subscribeToFirmwareJobs(
                FirmwareJobsHandler(service, pairedDevice),
                FirmwareJobsErrorHandler(service))
            onConnected()
        }
    }
}
