package app.fensalor

import app.clinical.AppDatabase
import app.clinical.BleLog
import app.clinical.ScheduledNotification

/**
 * Variant only affects deleteAll: 0 clears BLE logs, any other value clears scheduled
 * notifications.
 */
class ReminderRepository(val db: AppDatabase, val variant: Int) {
    fun insert(notification: ScheduledNotification) { db.notificationDao.insert(notification) }
    fun getAll(): List<ScheduledNotification> = db.notificationDao.getAll().await()
    fun getByReminderUuid(reminderUUID: String): List<ScheduledNotification> =
        db.notificationDao.getByReminderUuid(reminderUUID).await()
    fun deleteAll() {
        when (variant) {
            0 -> db.bleLogDao.deleteAll()
            else -> db.notificationDao.deleteAll()
        }
    }
    /**
     * Reads BLE logs whatever the variant.
     */
    fun getById(l: Long): BleLog? = db.bleLogDao.findById(l).awaitOrNull()
}
