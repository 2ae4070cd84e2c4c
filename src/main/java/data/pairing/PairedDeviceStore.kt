package data.pairing

import app.clinical.AppDatabase
import app.clinical.Doctor
import app.clinical.PairedDevice

/**
 * kind picks the table: 0 uses the paired devices (getConsentDao), any other value the doctors (getReminderDao). This applies to clear
 * and getPairedDevices.
 */
class PairedDeviceStore internal constructor(val database: AppDatabase, val kind: Int) {
    internal fun clear() {
        when (kind) {
            0 -> database.getConsentDao().deleteAll()
            else -> database.getReminderDao().deleteAll()
        }
    }

    /** Every stored row of this store's kind, for the Java device list source. */
    fun getAll(): List<Any> = getPairedDevices()

    internal fun getPairedDevices(): List<Any> = when (kind) {
        0 -> database.getConsentDao().getAll().executeAsList()
        else -> database.getReminderDao().getAll().executeAsList()
    }

    /**
     * findByMac, findByUuid, add and removeIfPresent always use the paired devices, whatever kind is.
     */
    internal fun findByMac(mac: String): PairedDevice? = database.getConsentDao().findByKey(mac)
            .executeAsOneOrNull()

    internal fun getBondByUuid(uuid: String): Doctor? = database.getReminderDao().getByUuid(uuid).executeAsOneOrNull()

    internal fun findByUuid(uuid: String): PairedDevice? = database.getConsentDao().findByUserUuid(uuid)
            .executeAsOneOrNull()


    internal fun add(pairedDevice: PairedDevice) = database.getConsentDao().insert(pairedDevice)

    internal fun deleteBond(doctor: Doctor) = database.getReminderDao().deleteByUuid(doctor.uuid)

    /**
     * Stores the changed device only when a row with the same uuid exists; otherwise does nothing.
     */
    internal fun removeIfPresent(pairedDevice: PairedDevice) {
        if (findByUuid(pairedDevice.UUID) != null) {
            database.getConsentDao().update(pairedDevice)
        }
    }
}
