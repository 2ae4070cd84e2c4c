package app.service

import androidx.lifecycle.n_2
import app.lifecycle.ConnectionManager
import app.mqtt.DeviceMqttService
import ble.fwupdate.FirmwareUpdateFlowService

class AppLifecycleHolder(
    val appService: DeviceMqttService,
    val appState: FirmwareUpdateFlowService
) {
    val listeners = mutableListOf<BackgroundListener>()
    /**
     * Declared after listeners, so the holder passed to ConnectionManager already has its listener
     * list initialised.
     */
    val lifecycleObserver: n_2 = ConnectionManager(this)
}
