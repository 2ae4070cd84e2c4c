/*
 * Groups the MQTT service, the firmware update flow service and a list of background listeners,
 * and creates a ConnectionManager from itself as the lifecycle observer.
 */
package app.service

import androidx.lifecycle.LifecycleObserver
import app.lifecycle.ConnectionManager
import app.mqtt.DeviceMqttService
import ble.fwupdate.FirmwareUpdateFlowService

class AppLifecycleHolder(
    val appService: DeviceMqttService,
    val appState: FirmwareUpdateFlowService
) {
    val listeners = mutableListOf<BackgroundListener>()
    val lifecycleObserver: LifecycleObserver = ConnectionManager(this)
}
