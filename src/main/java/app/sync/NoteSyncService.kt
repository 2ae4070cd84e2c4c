/*
 * Synchronises notes between the local record store and the remote timeline service, plugged into
 * the shared sync flow of AbstractSyncService. On the way down, each downloaded generic item of
 * type "note" becomes a NoteApi and then a local Note that is marked as synced and stored in the
 * cloud. On the way up, uploadData sends each stored note whose timeline UUID is not already known
 * to the cloud, routing it to createOrUpdate or delete by its isDeleted flag. Both upload paths
 * pass the server response to updateTimestamp before any local write.
 */
package app.sync

import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.NoteApi
import com.peldero.bfc.api.model.SyncTimelineResponse
import com.peldero.bfc.api.model.UpdateTimelineItemResponse
import app.timeline.TimelineClient
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.merge.EntityMerger
import app.device3.AppLogger
import app.clinical.Note
import app.support.AppUtils
import app.util.CoroutineUtils
import app.util.LongUtils

class NoteSyncService(
    private val remoteApi: TimelineClient,
    timelineRepository: TimelineRepository,
    private val dao: RecordRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger
) : AbstractSyncService<Note, NoteApi>(timelineRepository, dao, merger) {

    /**
     * Copies the downloaded item field by field; only timelineVersion is converted, to its string
     * form.
     */
    override fun createRemote(syncTimelineResponse: DownSyncGenericItem): NoteApi {
        return NoteApi(
            id = syncTimelineResponse.id,
            timelineId = syncTimelineResponse.timelineId,
            serialNumber = syncTimelineResponse.serialNumber,
            timelineVersion = syncTimelineResponse.timelineVersion.toString(),
            whenTime = syncTimelineResponse.whenValue,
            deviceModel = syncTimelineResponse.deviceModel,
            mobileUUID = syncTimelineResponse.mobileUUID,
            isDeleted = syncTimelineResponse.deleted,
            userCreatedTimestamp = syncTimelineResponse.userCreatedTimestamp,
            creationTimestamp = syncTimelineResponse.creationTimestamp,
            lastUpdateTimestamp = syncTimelineResponse.lastUpdateTimestamp,
            content = syncTimelineResponse.content
        )
    }

    /**
     * Builds a note that is already in the cloud, synced and not deleted; a null item id, timeline
     * id or timeline version throws, while null timestamps stay null and are not parsed.
     */
    override fun createLocal(remote: NoteApi, timelineResponse: SyncTimelineResponse): Note {
        return Note(
            UUID = remote.id!!,
            timelineUUID = timelineResponse.id!!,
            deviceOfOriginSerial = remote.serialNumber,
            deviceModel = remote.deviceModel,
            mobileUUID = remote.mobileUUID,
            version = timelineResponse.timelineVersion!!,
            isDeleted = 0L,
            userCreatedTimestamp = remote.whenTime?.let { LongUtils.parseTimestamp(it) },
            creationTimestamp = remote.creationTimestamp?.let { LongUtils.parseTimestamp(it) },
            lastUpdateTimestamp = remote.lastUpdateTimestamp?.let { LongUtils.parseTimestamp(it) },
            isSynced = 1L,
            content = remote.content,
            isInCloud = 1L
        )
    }

    override fun accepts(generic: DownSyncGenericItem): Boolean {
        return "note" == generic.type
    }

    override suspend fun uploadData(knownCloudRecords: List<String>): List<String>? {
        val records = dao.db.getAnswerDao().findAll().executeAsList()

        // Skipping timeline UUIDs already in knownCloudRecords keeps notes the cloud already holds
        // from being sent again.
        records.filter { knownCloudRecords.contains(it.timelineUUID).not() }
            .forEach {
                // A failure on one note is logged and the loop moves on to the next, so one bad
                // record does not stop the batch.
                try {
                    when (it.isDeleted) {
                        0L -> createOrUpdate(it)
                        else -> delete(it)
                    }
                } catch (ex: Exception) {
                    errorReporter.logException(ex)
                    // Cancellation is rethrown after logging so the coroutine still stops instead
                    // of the error being swallowed.
                    if (CoroutineUtils.isCancellation(ex)) throw ex
                }
            }
        // The list handed to the next uploader stays as it came.
        return null
    }

    /**
     * Uploads a live note, then writes back its synced state and the server's version, unless the
     * note changed while the request was in flight.
     */
    suspend fun createOrUpdate(unsyncedRecord: Note) {
        val updateRecordRequest = NoteApi(
            id = unsyncedRecord.UUID,
            timelineId = unsyncedRecord.timelineUUID,
            serialNumber = unsyncedRecord.deviceOfOriginSerial,
            timelineVersion = unsyncedRecord.version.toString(),
            userCreatedTimestamp = unsyncedRecord.userCreatedTimestamp?.let { LongUtils.toTimestampString(it) },
            deviceModel = unsyncedRecord.deviceModel,
            mobileUUID = unsyncedRecord.mobileUUID,
            isDeleted = (unsyncedRecord.isDeleted == 1L).toString(),
            whenTime = unsyncedRecord.userCreatedTimestamp?.let { LongUtils.toTimestampString(it) },
            creationTimestamp = unsyncedRecord.creationTimestamp?.let { LongUtils.toTimestampString(it) },
            lastUpdateTimestamp = unsyncedRecord.lastUpdateTimestamp?.let { LongUtils.toTimestampString(it) },
            content = unsyncedRecord.content
        ).apply {
            // Replaces the version copied from the note with the value from findTypeId for its
            // timeline UUID; a null timeline UUID throws here, before any request is made.
            timelineVersion = findTypeId(unsyncedRecord.timelineUUID!!).toString()
        }

        val response: UpdateTimelineItemResponse = remoteApi.updateNote(updateRecordRequest)
        updateTimestamp(response)

        // isSynced is 1 only if the response carries a non-empty timelineId, for example "t1"
        // gives 1, while null or "" gives 0.
        var recordToSave = unsyncedRecord.copy(
            isSynced = AppUtils.booleanToLong(response.timelineId.isNullOrEmpty().not()),
            isInCloud = 1L,
            version = response.timelineVersion!!
        )
        // The baseline is the timestamp the note had when read for upload.
        val expectedTransactionTagTimestamp = unsyncedRecord.lastUpdateTimestamp
        // If the note is gone by now, current is null and nothing is written back.
        val current = dao.getAppointment(recordToSave.UUID)

        // Only store the result if the note was not changed locally during the upload
        if (current != null && current.lastUpdateTimestamp == expectedTransactionTagTimestamp) {
            dao.insertAppointment(recordToSave)
        }
    }

    suspend fun delete(unsyncedRecord: Note) {
        // Only a note already in the cloud needs a remote delete; a note that exists only locally
        // counts as deleted straight away.
        val deleted = when (unsyncedRecord.isInCloud) {
            1L -> {
                val response = remoteApi.deleteNote(
                    unsyncedRecord.UUID,
                    unsyncedRecord.timelineUUID!!
                )
                updateTimestamp(response)
                AppUtils.booleanToLong(
                    response.timelineId.isNullOrEmpty().not()
                ) == 1L
            }

            else -> true
        }

        // On success the row is removed entirely, so the note is not uploaded again.
        if (deleted) {
            dao.delete(unsyncedRecord.UUID)
            return
        }

        // When the remote delete gives no timelineId, the note is kept as deleted and unsynced, so
        // a later upload pass tries the delete again.
        val recordToSave = unsyncedRecord.copy(
            isSynced = 0L,
            isDeleted = 1L,
            isInCloud = unsyncedRecord.isInCloud
        )

        dao.insertAppointment(recordToSave)
    }
}
