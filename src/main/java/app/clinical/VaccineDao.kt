/*
 * Declares Vaccine storage by UUID, timeline and version, plus a time-range read. findEntries is
 * the only member with a body, and it runs that range query at once into a list.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface VaccineDao: Transacter {
	fun insert(params: Vaccine)

	fun update(params: Vaccine)

	fun clearAll()

	fun deleteByUuid(uuid: String?)

	fun getByTimelineUuid(timelineUuid: String): Query<Vaccine>

	fun deleteByTimelineUuid(timelineUuid: String)
	fun getByTimelineUuidAndVersion(timelineUuid: String, version: Long?): Query<Vaccine>

	fun getAll(): Query<Vaccine>

	/**
	 * findEntries calls this with its own arguments, passing null start or end bounds through
	 * unchanged.
	 */
	fun getByTimeRange(timelineUuid: String, start: Long?, end: Long?): Query<Vaccine>

	/** The rows of getByTimeRange as a list. */
	fun findEntries(timelineUuid: String, start: Long?, end: Long?): List<Vaccine> =
		getByTimeRange(timelineUuid, start, end).executeAsList()
}
