package app.clinical

import mj.BaseDao
import mj.Query

internal interface MedicineCmsDao : BaseDao {

    fun insert(medicineCms: MedicineCms)

    fun findByCategoryUuidAndLocal(categoryUuid: String, local: String): Query<MedicineCms?>

    fun deleteByUuid(uuid: String)

    fun findByUuidAndLocal(uuid: String, local: String): Query<MedicineCms?>

    /**
     * Unlike SymptomCmsDao, this DAO also offers a uuid lookup that takes no local.
     */
    fun findByUuid(uuid: String): Query<MedicineCms?>

}
