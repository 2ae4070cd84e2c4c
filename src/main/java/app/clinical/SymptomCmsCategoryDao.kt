package app.clinical

import mj.BaseDao
import mj.Query

internal interface SymptomCmsCategoryDao : BaseDao {

    fun insert(symptomCmsCategory: SymptomCmsCategory)

    /**
     * The element type is nullable, so callers must handle a null result.
     */
    fun findByUuid(uuid: String): Query<SymptomCmsCategory?>

    fun deleteByUuid(uuid: String)

}
