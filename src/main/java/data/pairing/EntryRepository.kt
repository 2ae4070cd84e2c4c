package data.pairing

import app.chart.model.TemperatureReading
import app.clinical.AppDatabase
import app.clinical.PendingTemperatureReading

class EntryRepository(val database: AppDatabase) {

    /**
     * Returns pending readings that are not flagged for deletion, have an age range and form a
     * valid TemperatureReading.
     */
    fun findOrphanedEntries(): List<PendingTemperatureReading> {
        val pendingEntries = database.getPendingTemperatureReadingDao().getAll().executeAsList()
        val orphaned = mutableListOf<PendingTemperatureReading>()
        pendingEntries.forEach {
            val smaRange = it.ageSmarRange
            // Any nonzero flag excludes the entry, as does a null or empty ageSmarRange.
            if (it.toBeDeletedWhenDeletedFromDevice == 0L && it.isDeleted == 0L && !smaRange.isNullOrEmpty() && TemperatureReading(it).isValid()) {
                orphaned.add(it)
            }
        }
        return orphaned
    }

    fun getByUuid(uuid: String): PendingTemperatureReading? = database.getPendingTemperatureReadingDao().findBySerial(uuid).executeAsOneOrNull()

    fun updateLastSeen(uuid: String, timestamp: Long) {
        database.getPendingTemperatureReadingDao().updateTimestamp(uuid, timestamp)
    }

    /**
     * Deletes by uuid only, so any row with that uuid goes, whatever its other fields.
     */
    fun delete(pendingReading: PendingTemperatureReading) {
        database.getPendingTemperatureReadingDao().deleteByUuid(pendingReading.UUID)
    }

    /**
     * The sync's clear step (both sync entry points and markReadingsDeleted run it): rows flagged
     * both deleted from the device and to be deleted become deleted and unsynced, so the next upload
     * deletes them at the service. Pending rows stay, as the down sync only fetches what changed
     * since the stored timeline version.
     */
    fun deleteAll() {
        database.getPendingTemperatureReadingDao().clear()
    }

    /** Removes the row for good (the row overload above only flags it deleted). */
    fun delete(uuid: String) {
        database.getPendingTemperatureReadingDao().removeByUuid(uuid)
    }

    /** Flags the row deleted and leaves its sync state, so the row stays to match the device's copy. */
    fun markDeleted(id: String) {
        database.getPendingTemperatureReadingDao().deleteByUuid(id)
    }

    /** Flags the rows deleted from the device, unsynced so the flag goes up (as TS4's ReadingSync does). */
    fun markDeleted(uuids: List<String>) {
        database.getPendingTemperatureReadingDao().deleteAllByUuids(uuids)
    }

    /** Stores the readings in one transaction. */
    fun saveEntries(readings: List<PendingTemperatureReading>) {
        database.transaction(body = SaveEntriesTransaction(readings, this))
    }

    /**
     * Stores the synced row; a row that is deleted both here and on the device has nothing left to
     * keep it, so it is removed.
     */
    fun setAsSyncedAndDelete(reading: PendingTemperatureReading) {
        if (reading.isDeleted == 1L && reading.isDeletedFromDevice == 1L) delete(reading.UUID)
        else database.getPendingTemperatureReadingDao().update(reading)
    }
}
