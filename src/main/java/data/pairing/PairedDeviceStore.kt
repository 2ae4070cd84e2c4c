package data.pairing

import app.clinical.AppDatabase
import app.clinical.Doctor
import app.clinical.PairedDevice

/**
 * kind picks the table: 0 uses consentDao, any other value uses reminderDao. This applies to clear
 * and getPairedDevices.
 */
class PairedDeviceStore internal constructor(val database: AppDatabase, val kind: Int) {
    internal fun clear() {
        when (kind) {
            0 -> database.consentDao().deleteAll()
            else -> database.reminderDao().deleteAll()
        }
    }

    internal fun getPairedDevices(): List<Any> = when (kind) {
        0 -> database.consentDao().getAll().b()
        else -> database.reminderDao().getAll().b()
    }

    /**
     * findByMac, findByUuid, add and removeIfPresent always use consentDao, whatever kind is.
     */
    internal fun findByMac(mac: String): PairedDevice? = database.consentDao().findByMac(mac)
            .c()

    internal fun getBondByUuid(uuid: String): Doctor? = database.reminderDao().findByUuid(uuid).c()

    internal fun findByUuid(uuid: String): PairedDevice? = database.consentDao().findByUuid(uuid)
            .c()


    internal fun add(pairedDevice: PairedDevice) = database.consentDao().insert(pairedDevice)

    internal fun deleteBond(doctor: Doctor) = database.reminderDao().delete(doctor)

    /**
     * Deletes only when a row with the same uuid exists; otherwise does nothing.
     */
    internal fun removeIfPresent(pairedDevice: PairedDevice) {
        if (findByUuid(pairedDevice.uuid) != null) {
            database.consentDao().delete(pairedDevice)
        }
    }
}
