/*
 * Removes a paired device in order: it stops any sync running for it and waits for the stop,
 * disconnects it if it is connected, then deletes its current update. The consent record keyed by
 * the uuid is deleted even when no stored device is found.
 */
package ble.service

class DeletePairedDeviceCoroutine(
    private val bleService: BlePairingHelper,
    private val pairedDeviceUuid: String,
) {


    suspend operator fun invoke() {

        val syncService = bleService.listener
        if (syncService != null) {
            // Sync entries are keyed by objects with a UUID; the first one matching is taken.
            val activeDeviceForPairing = syncService.syncingDevices.keys.firstOrNull {
                it.UUID == pairedDeviceUuid
            }
            if (activeDeviceForPairing != null) {
                syncService.syncingDevices[activeDeviceForPairing]?.stop()
            }
            // Called whether or not a matching sync entry was found.
            syncService.waitUntilSyncStoppedForDevice(pairedDeviceUuid)
        }

        val device = bleService.deviceStore.findByUuid(pairedDeviceUuid)
        if (device != null) {
            val connectionManager = bleService.operationRegistry
            val visibleDevice = connectionManager.findByPairedUuid(pairedDeviceUuid)
            if (visibleDevice != null) {
                // disconnect takes the platform id, not the paired uuid.
                connectionManager.disconnect(visibleDevice.platformId)
            }
            bleService.scope.deleteCurrentUpdate(device)
        }
        bleService.deviceStore.database.getConsentDao().deleteByKey(pairedDeviceUuid)
    }
}
