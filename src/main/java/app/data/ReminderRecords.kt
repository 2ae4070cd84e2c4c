package app.data

import app.clinical.AppDatabase
import app.clinical.Reminder

/**
 * The reminder rows as ReminderService's callers reach them (ReminderService.reminderDao): a
 * lookup that gives null for an unknown uuid, and a delete by uuid. Scheduled notifications are
 * not touched here.
 */
class ReminderRecords(private val database: AppDatabase) {

    fun findByUuid(uuid: String): Reminder? =
        database.getTemperatureDao().getByUuid(uuid).executeAsOneOrNull()

    fun delete(uuid: String) = database.getTemperatureDao().deleteByUuid(uuid)
}
