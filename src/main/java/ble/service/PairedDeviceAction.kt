/*
 * As a () -> Unit, it can serve as a disconnect callback that tells the firmware updater about a
 * paired device.
 */
package ble.service

import ble.device.BleVisibleDevice

class PairedDeviceAction(private val service: BleSyncService, private val device: BleVisibleDevice) : () -> Unit {
    override fun invoke() {
        // Does nothing when no stored record matches the MAC.
        val pairedDevice = service.pairedDeviceStore.findByMac(device.mac) ?: return
        val mqttService = service.firmwareUpdater

        mqttService.onDeviceDisconnected(pairedDevice)
    }

}
