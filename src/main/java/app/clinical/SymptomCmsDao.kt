package app.clinical

import mj.BaseDao
import mj.Query

internal interface SymptomCmsDao : BaseDao {

    fun insert(symptomCms: SymptomCms)

    /**
     * Both arguments are non-null, although SymptomCms stores these fields as nullable.
     */
    fun findByCategoryUuidAndLocal(categoryUuid: String, local: String): Query<SymptomCms?>

    fun deleteByUuid(uuid: String)

    fun findByUuidAndLocal(uuid: String, local: String): Query<SymptomCms?>

}
