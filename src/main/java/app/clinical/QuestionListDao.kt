package app.clinical

import mj.b_2
import mj.e_2

interface QuestionListDao: e_2 {
	fun insert(params: QuestionListDb)

	fun update(params: QuestionListDb)

	fun clearAll()

	/**
	 * uuid is nullable here, while getByUuidAndVersion requires a non-null uuid.
	 */
	fun deleteByUuid(uuid: String?)

	fun getByTimelineUuid(timelineUuid: String): b_2<QuestionListDb>

	fun deleteByTimelineUuid(timelineUuid: String)
	fun getByTimelineUuidAndVersion(timelineUuid: String, version: Long?): b_2<QuestionListDb>

	fun getAll(): b_2<QuestionListDb>

	fun getByUuidAndVersion(uuid: String, version: Long?): b_2<QuestionListDb>

	/**
	 * start and end are nullable, while timelineUuid is required.
	 */
	fun getByTimeRange(timelineUuid: String, start: Long?, end: Long?): b_2<QuestionListDb>

	fun getByTimeRangeSynced(timelineUuid: String, start: Long?, end: Long?): b_2<QuestionListDb>

	fun getByDeviceAndTime(deviceModel: String, start: Long?, end: Long?): b_2<QuestionListDb>
}
