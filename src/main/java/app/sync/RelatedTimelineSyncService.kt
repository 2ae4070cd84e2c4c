/*
 * Pushes local timeline–doctor relations to the server and records each result locally. uploadData
 * walks every stored timeline and its relation rows. For each row it sends either an update or a
 * delete, then marks the row synced or removes it. The walk runs through runSynchronised, where a
 * mutex and the syncing flag keep such blocks from overlapping.
 */
package app.sync

import androidx.appcompat.widget.p_2
import app.clinical.AppDatabase
import app.fensalor.TimelineEntryRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.timeline.RelatedTimelineApiClient
import com.peldero.bfc.api.model.RelatedTimelineApiRequest
import data.pairing.PairedDeviceStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RelatedTimelineSyncService internal constructor(
	val database: AppDatabase,
	val relatedTimelineDao: TimelineEntryRepository,
	internal val remoteApi: RelatedTimelineApiClient,
	val deviceInfo: p_2,
	val errorReporter: AppLogger,
	private val timelineStore : TimelineRepository, pairedDeviceStore: PairedDeviceStore):
	SyncUploader{
	override suspend fun uploadData(timelineUuidList: List<String>): List<String>? {
		// runs under the sync lock so uploads don't overlap
		suspend fun sync(){
			val timelineList=timelineStore.database.getQuestionDao().getAll().executeAsList()
			timelineList.forEach {

				//get doctors for this timeline
				val timelineUuid=it.uuid
				val timelineDoctors=relatedTimelineDao.database.getPreferenceDao().findByName(timelineUuid).executeAsList()

				// A remote call that throws ends the whole walk; rows handled before it keep their
				// local confirmation, and later rows stay as they were.
				timelineDoctors.forEach {

					// was it deleted?
					if (it.isDeleted != 1L) {
						// add relation to server
						val upload = RelatedTimelineApiRequest(
							it.doctorUUID,
							(it.isPrimary == 1L).toString()
						)

						// An isPrimary of 1 is sent as "true" and any other value as "false"; a
						// null timelineUUID throws here before any request is made.
						remoteApi.updateRelatedTimeline(it.timelineUUID!!, upload)

						// confirm to local
						val localTlPt = relatedTimelineDao.database.getPreferenceDao()
							.findByKey(it.UUID).executeAsOneOrNull()
							?.copy(isSynced = 1)
							?.let { localTlPt -> relatedTimelineDao.insert(localTlPt) }
					} else {
						// just delete
						val upload = RelatedTimelineApiRequest(
							it.doctorUUID
						)

						remoteApi.deleteRelatedTimeline(it.timelineUUID!!, upload)
						// confirm to local
						relatedTimelineDao.delete(it.UUID)
					}
				}
			}
		}
		runSynchronised(::sync)
		return null
	}
	override suspend fun sync() {
	}
	private val mutex: Mutex = Mutex(false)
	private var syncing: Boolean = false

	/**
	 * The mutex is released before block runs, so exclusion rests on the syncing flag, which the
	 * finally clears even when block throws.
	 */
	suspend fun runSynchronised(block: suspend () -> Unit) {
		waitForSyncToCompleteAndLock()
		try {
			block()
		} finally {
			syncing = false
		}
	}

	suspend fun waitForSyncToCompleteAndLock() {
		// Polling inside the mutex queues other callers behind this one, so only one of them
		// claims the flag once it clears.
		mutex.withLock {
			// Don't race for the lock, check afterwards
			while (syncing) {
				delay(10)
			}
			syncing = true
		}
	}
}
