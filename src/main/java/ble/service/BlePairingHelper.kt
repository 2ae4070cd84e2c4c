package ble.service

import app.clinical.PairedDevice
import app.data.FirmwareUpdateManager
import app.device2.KeyRecoveryRegistry
import data.pairing.PairedDeviceStore

class BlePairingHelper(val deviceStore : PairedDeviceStore,
    val pairingUseCase: KeyRecoveryRegistry, val dispatchers : DispatcherProvider,
    val operationRegistry: BleConnectionManager, val scope : FirmwareUpdateManager
) {


    var listener: BleSyncService? = null

    /**
     * Find the device in the store with the given mac address
     */
    fun findDevice(mac : String) : PairedDevice? {
        return deviceStore.findByMac(mac)
    }


    /**
     * Build the service uuid for the device from its reversed mac
     */
    fun buildServiceUuid(pairedDevice : PairedDevice) : String {
        // Throws if the paired device has no mac address.
        val mac = pairedDevice.macAddress!!
        // Example: "AA:BB:CC:DD:EE:FF" becomes "FFEEDDCCBBAA", which fills the last group of
        // "AEB23580-80B6-432D-9B5A-FFEEDDCCBBAA".
        val reversedMac = mac.split(":").reversed().joinToString("")
        return "AEB23580-80B6-432D-9B5A-$reversedMac"
    }

    /**
     * Deletes the paired device with this MAC (its sync stopped, connection and pending update
     * dropped); nothing happens when no device has it.
     */
    suspend fun deletePairedDevice(mac: String) {
        findDevice(mac)?.let { DeletePairedDeviceCoroutine(this, it.UUID)() }
    }

}
