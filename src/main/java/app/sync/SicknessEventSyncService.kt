/*
 * Syncs sickness events between the local record store and the remote timeline API in both
 * directions. For download, accepts picks generic items of type "illness", createRemote turns each
 * into a SicknessEventApi, and createLocal turns that object plus the timeline response into a
 * SicknessEvent. For upload, uploadData walks local entries and sends each one to createOrUpdate
 * or delete according to its deleted flag. Both upload paths pass the server response to
 * updateTimestamp before writing anything locally.
 */
package app.sync

import app.clinical.SicknessEvent
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.timeline.TimelineClient
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.SicknessEventApi
import com.peldero.bfc.api.model.SyncTimelineResponse
import app.support.AppUtils.booleanToLong as toLong
import app.util.CoroutineUtils
import app.util.formatTimestamp
import app.util.parseTimestamp

/**
 * Only remoteApi, timelineStore and errorReporter are kept as properties; typeStore and merger are
 * used only by the base class.
 */
class SicknessEventSyncService(
    private val remoteApi: TimelineClient,
    typeStore: TimelineRepository,
    private val timelineStore: RecordRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger
) : AbstractSyncService<Any, Any>(typeStore, timelineStore, merger) {

    override fun accepts(generic: DownSyncGenericItem): Boolean {
        return generic.type == "illness"
    }

    override fun createLocal(
        remote: Any,
        timelineSyncResponse: SyncTimelineResponse
    ): Any {
        // The cast throws if remote is not a SicknessEventApi, and each !! below throws if that id
        // or version is null.
        val a = remote as SicknessEventApi

        return SicknessEvent(
            a.id!!, a.description, timelineSyncResponse.id!!, a.started?.parseTimestamp(), a.finished?.parseTimestamp(),
            timelineSyncResponse.timelineVersion!!, a.lastUpdateTimestamp?.parseTimestamp(), 1, 0, 1
        )
    }


    override fun createRemote(item: DownSyncGenericItem): Any {
        return SicknessEventApi(
            item.id,
            item.timelineId,
            item.timelineVersion.toString(),
            item.whenValue,
            item.description,
            item.started,
            item.finished,
            item.lastUpdateTimestamp,
            item.isDeleted()
        )
    }

    override suspend fun uploadData(timelineUuids: List<String>): List<String>? {
        val items = timelineStore.db.getNoticeDao().observeAll().executeAsList()
        // Entries whose timelineUuid appears in timelineUuids are skipped; the others are
        // uploaded.
        val sicknessEventsToUpdate = items.filter {
            !timelineUuids.contains(it.timelineUuid)
        }

        for (sicknessEvent in sicknessEventsToUpdate) {
            try {
                if (sicknessEvent.isDeleted == 0L) {
                    createOrUpdate(sicknessEvent)
                } else {
                    delete(sicknessEvent)
                }
            } catch (e: Exception) {
                errorReporter.logException(e)
                if (CoroutineUtils.isCancellation(e)) {
                    throw e
                }
            }
        }
        // The list stays as it came.
        return null
    }

    suspend fun createOrUpdate(
        sicknessEvent: SicknessEvent,
    ) {
        val sicknessEventApi = SicknessEventApi(
            sicknessEvent.uuid,
            sicknessEvent.timelineUuid,
            sicknessEvent.version.toString(),
            sicknessEvent.lastUpdateTimestamp?.formatTimestamp(),
            sicknessEvent.description,
            sicknessEvent.startTimestamp?.formatTimestamp(),
            sicknessEvent.endTimestamp?.formatTimestamp(),
            sicknessEvent.lastUpdateTimestamp?.formatTimestamp()
        )

        // This overwrites the version taken from the entry, so the request carries the value from
        // findTypeId instead.
        sicknessEventApi.timelineVersion = findTypeId(sicknessEvent.timelineUuid!!).toString()

        val submitSicknessEventResponse =
            remoteApi.submitSicknessEvent(sicknessEventApi)

        updateTimestamp(submitSicknessEventResponse)

        var newSicknessEvent = sicknessEvent.copy(
            version = submitSicknessEventResponse.timelineVersion!!,
            isSynced = (submitSicknessEventResponse.timelineId?.isNotEmpty() == true).toLong(),
            isInCloud = 1L
        )

        // This is captured before the upload so that a concurrent edit can be detected afterwards.
        val timelineTimestamp =
            sicknessEvent.lastUpdateTimestamp

        // Only store the synced copy if the local entry was not modified in the meantime
        val prevGameSettings: SicknessEvent? = timelineStore.getTimelineEntry(newSicknessEvent.uuid)
        // For example, if the upload sent timestamp T1 but the user saved T2 meanwhile, the
        // comparison fails and the newer edit stays unsynced for the next run. If the entry is
        // gone, nothing is written.
        if (prevGameSettings != null && prevGameSettings.lastUpdateTimestamp == timelineTimestamp) {
            timelineStore.insertTimelineEntry(newSicknessEvent)
        }
    }

    suspend fun delete(sicknessEvent: SicknessEvent) {
        // An entry that never reached the cloud needs no remote call and is removed locally
        // straight away.
        val isDeleted = if (sicknessEvent.isInCloud == 1L) {
            val fetchSicknessEventResponse =
                remoteApi.fetchIllness(sicknessEvent.uuid, sicknessEvent.timelineUuid!!)

            updateTimestamp(fetchSicknessEventResponse)
            (fetchSicknessEventResponse.timelineId?.isNotEmpty() == true).toLong()
        } else {
            1L
        }
        if (isDeleted == 1L) {
            timelineStore.delete(sicknessEvent.uuid)
        } else {
            // When the remote step does not confirm, the row is kept marked deleted and unsynced,
            // so the next upload tries again.
            val newSicknessEvent = sicknessEvent.copy(
                isSynced = 0L,
                isDeleted = 1L,
                isInCloud = sicknessEvent.isInCloud
            )
            timelineStore.insertTimelineEntry(newSicknessEvent)
        }
    }
}
