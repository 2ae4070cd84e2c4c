/*
 * Pulls a timeline's related doctors from the server and merges them into local storage when the
 * local copy is not newer. The merge runs in one database transaction. It upserts each server
 * entry and then deletes local rows the server no longer lists. Failures are logged, and only
 * cancellations are rethrown.
 */
package app.sync

import app.clinical.Timeline
import app.clinical.TimelineDoctor
import com.peldero.bfc.api.model.TimelineApi
import java.time.Clock
import java.util.UUID
import app.time.Timestamp
import app.util.CoroutineUtils.isCancellation
import app.util.LongUtils

class SyncDownRelatedTimelines(
    private val timeline: Timeline, private val api: TimelineApi,
    private val service: RelatedTimelineSyncService,

) : suspend () -> Unit {
	override suspend operator fun invoke() {
		try {
			val timelineUuid = timeline.uuid

			val lastUpdateTimestamp = timeline.lastUpdateTimestamp
			val serverModifiedTimestamp = api.modified?.let { LongUtils.parseLong(it) }

			// Nulls count as 0, so local 500 against server 400 gives true and skips the merge,
			// while local 400 against server 500 gives false.
			var localUpToDateWithServer = (lastUpdateTimestamp ?: 0) > (serverModifiedTimestamp ?: 0)

			// Equal timestamps, including both null, keep the local rows if any exist; with none
			// stored the merge still runs.
			if (lastUpdateTimestamp == serverModifiedTimestamp) {
				val localDataIsNotUpToDate = service.relatedTimelineDao.database.getPreferenceDao()
					.findByName(timelineUuid).executeAsList().isNotEmpty()

				if (localDataIsNotUpToDate) {
					// local relations exist for an unchanged timeline, keep them
					localUpToDateWithServer = true
				}
			}

			val apiTimelineDoctorsJson = service.remoteApi.getRelatedTimelines(timelineUuid)

			if (!localUpToDateWithServer) {
				service.database.transaction {
					val timelineDoctors = service.relatedTimelineDao.getByTimeline(timelineUuid)

					apiTimelineDoctorsJson.forEach { api ->
						val uuid = api.relatedId!!

						val timelineDoctor = timelineDoctors.firstOrNull { it.timelineUUID == timelineUuid && it.doctorUUID == uuid }
						// A matched row keeps its UUID, and an unmatched server entry gets a new
						// random one.
						val entryUuid = timelineDoctor?.UUID ?: UUID.randomUUID().toString()

						val created = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
						val modified = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
						val nonce = UUID.randomUUID().toString()
						val deviceUuid = service.deviceInfo.userId()
						// Only a string that toBoolean reads as true, ignoring case, gives 1; null
						// or any other text gives 0.
						val isPrimary = api.isPrimary?.toBoolean() ?: false
						val isPrimaryLong = if (isPrimary) 1L else 0L

						val timelineDoctorNew = TimelineDoctor(entryUuid, timelineUuid, uuid, nonce, "BLE Device", deviceUuid, 1, 0, created, modified, 1, isPrimaryLong, api.related)


						if (timelineDoctor == null) {
							service.relatedTimelineDao.database.getPreferenceDao()
								.insert(timelineDoctorNew)
						} else {
							service.relatedTimelineDao.insert(timelineDoctorNew)
						}
					}

					// Deletes the local rows whose doctor is absent from the server list, so the
					// local set ends up matching the server's.
					val activeApiDoctors = apiTimelineDoctorsJson.map { it.relatedId!! }.toSet()
					timelineDoctors.forEach { timelineDoctor ->
						if(timelineDoctor.doctorUUID !in activeApiDoctors){
							service.relatedTimelineDao.delete(timelineDoctor.UUID)
						}
					}

				}
			}
		} catch (e: Exception) {
			service.errorReporter.logException(e)
			// Non-cancellation exceptions stop here after logging and do not reach the caller.
			if (isCancellation(e)) { throw e }
		}
	}
}
