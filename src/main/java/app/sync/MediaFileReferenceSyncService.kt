/*
 * Synchronizes media file references between the local database and the timeline server. For
 * down-sync, accepts picks items typed "mediaref", createRemote maps such an item to the API
 * model, and createLocal builds the stored row from that model plus the timeline response. For
 * upload, uploadData walks the local rows and sends live ones through createOrUpdate and deleted
 * ones through delete. Both of those pass the server's answer to updateTimestamp and then rewrite
 * or remove the local row. A failure on one row is logged and the loop moves on, except for
 * cancellation.
 */
package app.sync

import app.clinical.MediaFileReference
import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.device3.AppLogger
import app.merge.EntityMerger
import app.support.AppUtils
import app.util.LongUtils
import app.timeline.TimelineClient
import app.util.CoroutineUtils
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.MediaFileReferenceApi
import com.peldero.bfc.api.model.SyncTimelineResponse

class MediaFileReferenceSyncService(private val api: TimelineClient, store: TimelineRepository, private val dao: RecordRepository, merger: EntityMerger, val logger: AppLogger) : AbstractSyncService<MediaFileReference, MediaFileReferenceApi>(store, dao, merger) {
    override fun accepts(generic: DownSyncGenericItem): Boolean {
        return "mediaref" == generic.type
    }

    override fun createLocal(remote: MediaFileReferenceApi, response: SyncTimelineResponse): MediaFileReference {
        val mf = remote
        // The row is stored as synced, in the cloud and not deleted. The media id, the response id
        // and its timeline version must be non-null, or the !! throws. Each timestamp string is
        // parsed only when present and otherwise stays null.
        return MediaFileReference(mf.mediaFileId!!, response.id!!, mf.mobileUuid, response.timelineVersion!!, isDeleted = 0, userCreatedTimestamp = mf.capturedWhen?.let { LongUtils.parse(it) }, creationTimestamp = mf.creationTimestamp?.let { LongUtils.parse(it) }, lastUpdateTimestamp = mf.lastUpdateTimestamp?.let { LongUtils.parse(it) }, isSynced = 1, localFileReference = mf.localFileReference, type = mf.fileType, originalName = mf.originalName, timelineItemUuid = mf.timelineItemUuid, fileExtension = mf.fileExtension, isInCloud = 1)
    }

    override fun createRemote(item: DownSyncGenericItem): MediaFileReferenceApi {
        val mf = item
        // The numeric timeline version becomes a string and whenValue fills capturedWhen; the
        // other fields pass through unchanged.
        return MediaFileReferenceApi(mediaFileId = mf.id, timelineId = mf.timelineId, timelineVersion = mf.timelineVersion.toString(), capturedWhen = mf.whenValue, mobileUuid = mf.mobileUUID, isDeleted = mf.deleted, userCreatedTimestamp = mf.userCreatedTimestamp, creationTimestamp = mf.creationTimestamp, lastUpdateTimestamp = mf.lastUpdateTimestamp, localFileReference = mf.localFileReference, fileType = mf.fileType, originalName = mf.originalName, timelineItemUuid = mf.timelineItemUuid, fileExtension = mf.fileExtension)
    }

    public override suspend fun uploadData(list: List<String>): List<String>? {
        // Rows whose timelineUuid appears in list are skipped. Each remaining row is handled in
        // its own try, so one failing upload does not stop the rest.
        dao.db.getEventDao().getAll().executeAsList().filterNot { list.contains(it.timelineUuid) }.forEach { it ->
            try {
                if (it.isDeleted == 0L) {
                    createOrUpdate(it)
                } else {
                    delete(it)
                }
            } catch (t: Exception) {
                logger.logException(t)

                // Cancellation is rethrown after logging, so the coroutine still stops instead of
                // being swallowed like other errors.
                if (CoroutineUtils.isCancellation(t))
                    throw t
            }
        }
        // Always returns null, whatever was uploaded.
        return null
    }

    suspend fun createOrUpdate(mediaFileReference: MediaFileReference) {
        val mfr = mediaFileReference
        // The formatted user-created timestamp is sent in two positions. The request's
        // timelineVersion is replaced by findTypeId of the row's timelineUuid before sending, so
        // timelineUuid must be non-null.
        val mediaFileReference2 = api.updateMediaFileReference(MediaFileReferenceApi(mfr.uuid, mfr.timelineUuid, mfr.version.toString(), mfr.userCreatedTimestamp?.let { LongUtils.format(it) }, mfr.mobileUuid, (mfr.isDeleted == 1L).toString(), mfr.userCreatedTimestamp?.let { LongUtils.format(it) }, mfr.creationTimestamp?.let { LongUtils.format(it) }, mfr.lastUpdateTimestamp?.let { LongUtils.format(it) }, mfr.localFileReference, mfr.type, mfr.originalName, mfr.timelineItemUuid, mfr.fileExtension).also { mediaFileReference ->
            mediaFileReference.timelineVersion = findTypeId(mfr.timelineUuid!!).toString() })
        updateTimestamp(mediaFileReference2)

        // The row counts as synced only when the server's answer names a timeline.
        val healedMediaFileReference = mfr.copy(version = mediaFileReference2.timelineVersion!!, isSynced = AppUtils.booleanToLong(mediaFileReference2.timelineId != null && mediaFileReference2.timelineId!!.isNotEmpty()), isInCloud = 1).also { healedMediaFileReference ->
            // Only store the synced row if the local one was not modified in the meantime
            val most_recent = mfr.lastUpdateTimestamp
            val dbVal = dao.getTimelineItem(healedMediaFileReference.uuid)
            // If the row was removed meanwhile, dbVal is null and nothing is written. Example: the
            // sent row had lastUpdateTimestamp 100; an edit to 150 during the call makes the check
            // fail, so the newer edit is kept.
            if (dbVal != null && dbVal.lastUpdateTimestamp == most_recent)
                dao.insertTimelineItem(healedMediaFileReference)
        }
    }

    suspend fun delete(mediaFileReference: MediaFileReference) {
        val mfr = mediaFileReference
        val deleted =
                if (mfr.isInCloud == 1L) {
                    // Only rows already in the cloud ask the server, and timelineUuid must be
                    // non-null here.
                    val response = api.fetchMediaRef(mfr.uuid, mfr.timelineUuid!!)
                    updateTimestamp(response)
                    AppUtils.booleanToLong(response.timelineId != null && response.timelineId!!.isNotEmpty())
                } else {
                    1L
                }
        // A row never uploaded, or one whose deletion the server confirms by naming the
        // timeline, is removed locally. Otherwise it stays as an unsynced tombstone, so the next
        // upload retries the delete.
        if (deleted == 1L) {
            dao.delete(mfr.uuid)
        } else {
            dao.insertTimelineItem(mfr.copy(isDeleted = 1, isSynced = 0, isInCloud = mfr.isInCloud))
        }
    }
}
