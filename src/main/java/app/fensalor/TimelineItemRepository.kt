/*
 * Keeps TemperatureMeasurement rows in the table behind getSettingsDao, with each method
 * forwarding to one DAO query. Reads run their query at once through executeAsList or
 * executeAsOneOrNull.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.TemperatureMeasurement

class TimelineItemRepository(
    val database: AppDatabase,
) : EntityStore<TemperatureMeasurement> {
    override fun insert(item: TemperatureMeasurement) {
        database.getSettingsDao().insert(item)
    }

    override fun delete(uuid: String) {
        database.getSettingsDao().deleteByUuid(uuid)
    }

    fun getInRange(
        timelineUuid: String,
        fromTimestamp: Long,
        toTimestamp: Long
    ) =
        database.getSettingsDao().getInRange(timelineUuid, fromTimestamp, toTimestamp).executeAsList()

    override fun get(uuid: String): TemperatureMeasurement? {
        return database.getSettingsDao().getByUuid(uuid).executeAsOneOrNull()
    }

    fun getBefore(
        timelineUuid: String,
        fromTimestamp: Long,
        toTimestamp: Long?
    ): List<TemperatureMeasurement> {
        // A null toTimestamp switches to the version query, where fromTimestamp is the only bound;
        // getInRange, by contrast, always needs both ends.
        return if (toTimestamp != null) database.getSettingsDao()
            .getByOwnerInRange(timelineUuid, fromTimestamp, toTimestamp).executeAsList()
        else database.getSettingsDao().getByUuidAndVersion(timelineUuid, fromTimestamp).executeAsList()
    }

    override fun update(item: TemperatureMeasurement) {
        database.getSettingsDao().update(item)
    }
}
