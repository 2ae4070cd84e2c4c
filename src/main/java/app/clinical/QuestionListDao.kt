/*
 * Declares QuestionListDb storage looked up by UUID, timeline UUID, version, time range or device
 * model. Every read returns a SQLDelight Query that runs only when executed, and the inherited
 * Transacter lets callers wrap several of these calls in one transaction.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface QuestionListDao: Transacter {
	fun insert(params: QuestionListDb)

	fun update(params: QuestionListDb)

	fun clearAll()

	fun deleteByUuid(uuid: String?)

	fun getByTimelineUuid(timelineUuid: String): Query<QuestionListDb>

	fun deleteByTimelineUuid(timelineUuid: String)
	fun getByTimelineUuidAndVersion(timelineUuid: String, version: Long?): Query<QuestionListDb>

	fun getAll(): Query<QuestionListDb>

	fun getByUuidAndVersion(uuid: String, version: Long?): Query<QuestionListDb>

	fun getByTimeRange(timelineUuid: String, start: Long?, end: Long?): Query<QuestionListDb>

	fun getByTimeRangeSynced(timelineUuid: String, start: Long?, end: Long?): Query<QuestionListDb>

	fun getByDeviceAndTime(deviceModel: String, start: Long?, end: Long?): Query<QuestionListDb>
}
