/*
 * A transaction body that replaces the medicine CMS data for one local uuid. It clears the drug,
 * category and unit tables for that uuid and then inserts only the active entries. Because
 * database.transaction runs it, a failing insert also rolls back the deletes.
 */
package app.fensalor

import app.clinical.MedicineCms
import app.clinical.MedicineCmsCategory
import app.clinical.MedicineCmsUnit
import com.squareup.sqldelight.TransactionWithoutReturn

class ReplaceMedicineCmsTransaction(
    private val access: CmsDatabaseAccess,
    private val localUuid: String,
    private val categories: List<Pair<MedicineCmsCategory, List<MedicineCms>>>,
    private val units: List<MedicineCmsUnit>,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        access.database.getPendingReadingDao().deleteByUuid(localUuid)
        access.database.getSurveyDao().deleteByUuid(localUuid)
        access.database.getLogDao().deleteByUuid(localUuid)

        for ((category, drugsResponse) in categories) {
            // An inactive category drops its drugs too, so a category with isActive = 0 and two
            // active drugs inserts nothing.
            if (category.isActive != 1L) continue
            access.database.getSurveyDao().insert(category)
            for (drug in drugsResponse) {
                if (drug.isActive != 1L) continue
                access.database.getPendingReadingDao().insert(drug)
            }
        }
        for (unit in units) {
            if (unit.isActive != 1L) continue
            access.database.getLogDao().insert(unit)
        }
    }
}
