/*
 * Empties one table: variant 0 clears the user-profile DAO, and any other variant clears the
 * preference DAO.
 */
package app.fensalor

import app.clinical.AppDatabase

class ClearableRepository(val database: AppDatabase, val variant: Int) {
    fun deleteAll() {
        when (variant) {
            0 -> database.getUserProfileDao().deleteAll()
            else -> database.getPreferenceDao().deleteAll()
        }
    }
}
