/*
 * Declares category lookup by UUID, insertion, and deletion by the local column; findByCategory
 * returns a Query that runs only when executed.
 */
package app.clinical

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.Query

interface VaccinationCmsCategoryDao : Transacter {
    fun findByCategory(uuid: String): Query<VaccinationCmsCategory>

    fun insert(vaccinationCmsCategory: VaccinationCmsCategory)

    fun deleteByLocal(local: String)
}
