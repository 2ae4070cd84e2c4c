package app.text

import app.clinical.AppDatabase
import app.clinical.BleLog
import app.data.DeviceRepository
import java.util.UUID

/**
 * Keeps the BleLogger's lines in the bleLog table, stamped with the BLE session and the phone, for
 * BleLogSyncService to upload. Nothing is kept while BLE logs are disabled.
 */
class BleLogStore(private val db: AppDatabase, private val device: DeviceRepository) {
    fun write(log: String) = insert(log, 0L)

    fun writeError(log: String) = insert(log, 1L)

    private fun insert(log: String, isError: Long) {
        if (!device.isBleLogsEnabled()) return
        db.getDeviceDao().insert(
            BleLog(
                UUID.randomUUID().toString(), device.getBleSessionUuid(), System.currentTimeMillis(), 0L, isError,
                log, device.getModel(), device.getBrand(), device.getOsVersion(), device.getHardware()
            )
        )
    }
}
