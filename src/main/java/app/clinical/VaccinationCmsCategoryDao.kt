package app.clinical

import database.BaseDao
import database.Query

interface VaccinationCmsCategoryDao : BaseDao {
    /**
     * Takes a category uuid and returns a Query, not a single row.
     */
    fun findByCategory(uuid: String): Query<VaccinationCmsCategory>
}
