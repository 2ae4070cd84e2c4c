/*
 * When invoked, this suspending callable runs the service's sync for its one captured device.
 */
package ble.service

import ble.device.BleVisibleDevice

class PostSyncCoroutine(private val service: BleSyncService, private val device: BleVisibleDevice) {

    suspend operator fun invoke() {
        service.syncDevice(device)
    }
}
