package app.fensalor

import app.clinical.AppDatabase

/**
 * Variant 0 clears user profiles; any other value clears user settings.
 */
class ClearableRepository(val db: AppDatabase, val variant: Int) {
    fun deleteAll() {
        when (variant) {
            0 -> db.userProfileDao.deleteAll()
            else -> db.userSettingsDao.deleteAll()
        }
    }
}
