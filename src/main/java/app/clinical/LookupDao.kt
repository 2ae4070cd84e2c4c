package app.clinical

import mj.b_2
import mj.e_2

interface LookupDao: e_2 {

	/**
	 * Both arguments accept null, as do both arguments of findByValues.
	 */
	fun findByKeys(vaccineKeys: String?, key: String?): b_2<VaccinationCms>

	fun findByValues(vaccineValues: String?, value: String?): b_2<VaccinationCms>
}
