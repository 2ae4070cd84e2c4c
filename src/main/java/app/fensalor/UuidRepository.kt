/*
 * Reads and updates reminders through the temperature DAO regardless of variant; the variant only
 * decides which tables the deletes reach.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.Reminder

class UuidRepository(val db: AppDatabase, val variant: Int) {
    fun getAll(): List<Reminder> = db.getTemperatureDao().getAll().executeAsList()
    fun getByUuid(uuid: String): Reminder? = db.getTemperatureDao().getByUuid(uuid).executeAsOneOrNull()
    fun updateReminder(reminder: Reminder) = db.getTemperatureDao().update(reminder)
    fun deleteByUuid(uuid: String) {
        when (variant) {
            0 -> {
                // Variant 0 deletes from the analytics DAO and then the user DAO as separate
                // calls, so a failure in the second leaves the first done, and the temperature DAO
                // stays untouched.
                db.getAnalyticsDao().deleteByUuid(uuid)
                db.getUserDao().deleteByUuid(uuid)
            }
            else -> db.getTemperatureDao().deleteByUuid(uuid)
        }
    }
    fun deleteAll() {
        when (variant) {
            0 -> {
                db.getAnalyticsDao().deleteAll()
                db.getUserDao().deleteAll()
            }
            else -> db.getTemperatureDao().deleteAll()
        }
    }
}
