package app.fensalor

import app.clinical.AppDatabase
import app.clinical.SymptomCms

class SymptomCmsDatabaseAccess(val database: AppDatabase) {
    /**
     * Null when no row matches both local and uuid.
     */
    fun getSymptomCms(local: String, uuid: String): SymptomCms? {
        return database.getUserSettingsDao().findByLocalAndUuid(local, uuid).executeAsOneOrNull()
    }
}
