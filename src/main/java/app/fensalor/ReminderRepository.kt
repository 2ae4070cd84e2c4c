/*
 * Inserts and reads scheduled notifications through the reading DAO whatever the variant. The
 * variant only picks which table deleteAll empties, the device DAO for 0 and otherwise the reading
 * DAO, and getById reads the device DAO by creation timestamp.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.BleLog
import app.clinical.ScheduledNotification

class ReminderRepository(val db: AppDatabase, val variant: Int) {
    fun insert(notification: ScheduledNotification) { db.getReadingDao().insert(notification) }
    fun getAll(): List<ScheduledNotification> = db.getReadingDao().getAll().executeAsList()
    fun getByReminderUuid(reminderUUID: String): List<ScheduledNotification> =
        db.getReadingDao().observeByVisitUuid(reminderUUID).executeAsList()
    fun deleteAll() {
        when (variant) {
            0 -> db.getDeviceDao().clearAll()
            else -> db.getReadingDao().clear()
        }
    }
    fun getById(l: Long): BleLog? = db.getDeviceDao().getByCreationTimestamp(l).executeAsOneOrNull()
}
