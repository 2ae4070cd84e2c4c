/*
 * A transaction body that replaces the symptom CMS data for one local uuid. It deletes that uuid's
 * symptoms and categories first, then inserts the active categories and their active symptoms.
 */
package app.fensalor

import app.clinical.SymptomCms
import app.clinical.SymptomCmsCategory
import com.squareup.sqldelight.TransactionWithoutReturn

class ReplaceSymptomCmsTransaction(
    private val access: SymptomCmsDatabaseAccess,
    private val localUuid: String,
    private val categories: List<Pair<SymptomCmsCategory, List<SymptomCms>>>,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        access.database.getUserSettingsDao().deleteByUuid(localUuid)
        access.database.getMetaDao().deleteByUuid(localUuid)

        for ((category, drugsResponse) in categories) {
            // isActive must equal 1L exactly; any other value skips the category and every symptom
            // under it.
            if (category.isActive != 1L) continue
            access.database.getMetaDao().insert(category)
            for (drug in drugsResponse) {
                if (drug.isActive != 1L) continue
                access.database.getUserSettingsDao().insert(drug)
            }
        }
    }
}
