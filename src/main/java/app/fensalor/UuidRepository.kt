package app.fensalor

import app.clinical.AppDatabase
import app.clinical.Reminder

/**
 * Variant 0 deletes records and their links; any other value deletes reminders. getAll and
 * getByUuid read reminders whatever the variant.
 */
class UuidRepository(val db: AppDatabase, val variant: Int) {
    fun getAll(): List<Reminder> = db.reminderDao.getAll().await()
    fun getByUuid(uuid: String): Reminder? = db.reminderDao.findByUuid(uuid).awaitOrNull()
    fun deleteByUuid(uuid: String) {
        when (variant) {
            0 -> {
                db.recordDao.delete(uuid)
                // Links are matched by parent uuid, so every link of the record goes.
                db.recordLinkDao.deleteByParentUuid(uuid)
            }
            else -> db.reminderDao.delete(uuid)
        }
    }
    fun deleteAll() {
        when (variant) {
            0 -> {
                db.recordDao.deleteAll()
                db.recordLinkDao.deleteAll()
            }
            else -> db.reminderDao.deleteAll()
        }
    }
}
