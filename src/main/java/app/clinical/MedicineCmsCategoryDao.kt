package app.clinical

import mj.BaseDao
import mj.Query

internal interface MedicineCmsCategoryDao : BaseDao {

    fun insert(medicineCmsCategory: MedicineCmsCategory)

    /**
     * Yields nullable elements; check for null before reading any field.
     */
    fun findByUuid(uuid: String): Query<MedicineCmsCategory?>

    fun deleteByUuid(uuid: String)

}
