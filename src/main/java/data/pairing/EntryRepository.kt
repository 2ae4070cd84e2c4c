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

    fun deleteAll() {
        database.getPendingTemperatureReadingDao().deleteAll()
    }
}
