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
import util.common.decodeToLong
import util.common.toDesEncryptedString
import util.conversion.toLong
import util.coroutine.isCancellationException
import util.text.ReminderApi

class SicknessEventSyncService(
    private val remoteApi: TimelineClient,
    typeStore: TimelineRepository,
    private val timelineStore: RecordRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger
) : AbstractSyncService(typeStore, timelineStore, merger) {

    override fun accepts(generic: DownSyncGenericItem): Boolean {
        return generic.type == "illness"
    }

    override fun createLocal(
        remote: Any,
        timelineSyncResponse: SyncTimelineResponse
    ): Any {
        val a = remote as ReminderApi

        return SicknessEvent(
            a.a!!, a.c, timelineSyncResponse.a!!, a.d?.decodeToLong(), a.e?.decodeToLong(),
            timelineSyncResponse.j!!, a.f?.decodeToLong(), 1, 0, 1
        )
    }


    override fun createRemote(item: DownSyncGenericItem): Any {
        return ReminderApi(
            item.c,
            item.d,
            item.f.toString(),
            item.g,
            item.Y,
            item.Z,
            item.a0,
            item.m,
            item.a()
        )
    }

    override suspend fun uploadData(timelineUuids: List<String>) {
        val items = timelineStore.database.sicknessEventDao().all.executeAsList()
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
                if (e.isCancellationException()) {
                    throw e
                }
            }
        }
    }

    suspend fun createOrUpdate(
        sicknessEvent: SicknessEvent,
    ) {
        val sicknessEventApi = SicknessEventApi(
            sicknessEvent.uuid,
            sicknessEvent.timelineUuid,
            sicknessEvent.version.toString(),
            sicknessEvent.lastUpdateTimestamp?.toDesEncryptedString(),
            sicknessEvent.description,
            sicknessEvent.startTimestamp?.toDesEncryptedString(),
            sicknessEvent.endTimestamp?.toDesEncryptedString(),
            sicknessEvent.lastUpdateTimestamp?.toDesEncryptedString()
        )

        sicknessEventApi.c = findTypeId(sicknessEvent.timelineUuid!!).toString()

        val submitSicknessEventResponse =
            remoteApi.submitSicknessEvent(sicknessEventApi)

        updateTimestamp(submitSicknessEventResponse)

        var newSicknessEvent = sicknessEvent.copy(
            version = submitSicknessEventResponse.a!!,
            isSynced = (submitSicknessEventResponse.b?.isNotEmpty() == true).toLong(),
            isInCloud = 1L
        )

        val timelineTimestamp =
            sicknessEvent.lastUpdateTimestamp ?: newSicknessEvent.lastUpdateTimestamp!!

        // Only store the synced copy if the local entry was not modified in the meantime
        val prevGameSettings: SicknessEvent? = timelineStore.getTimelineEntry(newSicknessEvent.uuid)
        if (prevGameSettings?.lastUpdateTimestamp == timelineTimestamp) {
            timelineStore.insertTimelineEntry(newSicknessEvent)
        }
    }

    suspend fun delete(sicknessEvent: SicknessEvent) {
        val isDeleted = if (sicknessEvent.isInCloud == 1L) {
            val fetchSicknessEventResponse =
                remoteApi.fetchIllness(sicknessEvent.uuid, sicknessEvent.timelineUuid!!)

            updateTimestamp(fetchSicknessEventResponse)
            (fetchSicknessEventResponse.b?.isNotEmpty() == true).toLong()
        } else {
            1L
        }
        if (isDeleted == 1L) {
            timelineStore.delete(sicknessEvent.uuid)
        } else {
            val newSicknessEvent = sicknessEvent.copy(
                isSynced = 0L,
                isDeleted = 1L,
                isInCloud = sicknessEvent.isInCloud
            )
            timelineStore.insertTimelineEntry(newSicknessEvent)
        }
    }
}
