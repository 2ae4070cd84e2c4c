package app.clinical

import mj.b_2
import mj.e_2

interface VaccineDao: e_2 {
	fun insert(params: Vaccine)

	fun update(params: Vaccine)

	fun clearAll()

	/**
	 * Accepts a null uuid, whereas the timeline lookups below require a non-null timeline UUID.
	 */
	fun deleteByUuid(uuid: String?)

	fun getByTimelineUuid(timelineUuid: String): b_2<Vaccine>

	fun deleteByTimelineUuid(timelineUuid: String)
	fun getByTimelineUuidAndVersion(timelineUuid: String, version: Long?): b_2<Vaccine>

	fun getAll(): b_2<Vaccine>

	fun getByTimeRange(timelineUuid: String, start: Long?, end: Long?): b_2<Vaccine>
}
