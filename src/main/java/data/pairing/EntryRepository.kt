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
        val pendingEntries = database.pendingTemperatureReadingDao().getAll().b()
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

    fun getByUuid(uuid: String): PendingTemperatureReading? = database.pendingTemperatureReadingDao().findByUuid(uuid).c()

    fun updateLastSeen(uuid: String, timestamp: Long) {
        database.pendingTemperatureReadingDao().updateLastSeen(uuid, timestamp)
    }

    /**
     * Deletes by uuid only, so any row with that uuid goes, whatever its other fields.
     */
    fun delete(pendingReading: PendingTemperatureReading) {
        database.pendingTemperatureReadingDao().deleteByUuid(pendingReading.uuid)
    }

    fun deleteAll() {
        database.pendingTemperatureReadingDao().deleteAll()
    }
}
