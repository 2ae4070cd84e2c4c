/*
 * Declares VaccinationCms lookups by vaccineKeys with a key, or vaccineValues with a value, plus
 * insert and delete by local.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface VaccinationCmsDao: Transacter {

	fun findByKeys(vaccineKeys: String?, key: String?): Query<VaccinationCms>

	fun findByValues(vaccineValues: String?, value: String?): Query<VaccinationCms>

	fun insert(vaccinationCms: VaccinationCms)

	fun deleteByLocal(local: String)
}
