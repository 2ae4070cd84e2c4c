/*
 * Holds the database for medicine CMS writes. The replace call hands its lists to
 * ReplaceMedicineCmsTransaction, which database.transaction runs with this object as its way to
 * reach the DAOs.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.MedicineCms
import app.clinical.MedicineCmsCategory
import app.clinical.MedicineCmsUnit

class CmsDatabaseAccess(val database: AppDatabase) {
    // Replaces the medicine CMS rows of [local] in one transaction.
    fun replaceCategoriesAndMedicines(
        local: String,
        categories: List<Pair<MedicineCmsCategory, List<MedicineCms>>>,
        units: List<MedicineCmsUnit>,
    ) = database.transaction(body = ReplaceMedicineCmsTransaction(this, local, categories, units))
}
