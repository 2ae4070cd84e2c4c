/*
 * Reads one symptom CMS row, and replaces a local's categories and symptoms by running
 * ReplaceSymptomCmsTransaction inside database.transaction.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.SymptomCms
import app.clinical.SymptomCmsCategory

class SymptomCmsDatabaseAccess(val database: AppDatabase) {
    fun getSymptomCms(local: String, uuid: String): SymptomCms? {
        // The arguments reach the DAO in the order (local, uuid), and executeAsOneOrNull gives
        // null when no row matches.
        return database.getUserSettingsDao().findByUuidAndLocal(local, uuid).executeAsOneOrNull()
    }

    // Replaces the symptom CMS rows of [local] in one transaction.
    fun replaceCategoriesAndSymptoms(local: String, categories: List<Pair<SymptomCmsCategory, List<SymptomCms>>>) =
        database.transaction(body = ReplaceSymptomCmsTransaction(this, local, categories))
}
