/*
 * Synchronizes question lists between the local medicine store and a remote timeline client. On
 * upload, each local record whose timeline UUID is absent from the given list goes to delete if
 * flagged deleted, otherwise to createOrUpdate. On download, generic items of type "question" are
 * turned into QuestionListApi objects by createRemote, then into local records by createLocal.
 * Both upload paths pass the server response to updateTimestamp before writing to local storage.
 */
package app.sync

import app.fensalor.MedicineRepository
import app.fensalor.TimelineRepository
import app.util.CoroutineUtils
import app.device3.AppLogger
import app.merge.EntityMerger
import app.util.formatTimestamp
import app.util.parseTimestamp
import app.timeline.TimelineClient
import app.timeline.event.QuestionListRecord
import app.support.AppUtils.booleanToLong as toLong
import com.peldero.bfc.api.model.DownSyncGenericItem
import com.peldero.bfc.api.model.QuestionApi
import com.peldero.bfc.api.model.QuestionListApi
import com.peldero.bfc.api.model.SyncTimelineResponse

class QuestionsSyncService(
    private val remoteSource: TimelineClient,
    typeStore: TimelineRepository,
    private val localStore: MedicineRepository,
    merger: EntityMerger,
    private val errorReporter: AppLogger,
) : AbstractSyncService<QuestionListRecord, Any>(typeStore, localStore, merger) {

    /**
     * A failure on one record is logged and skipped so the remaining records are still sent; the
     * result is always null.
     */
    override suspend fun uploadData(list: List<String>): List<String>? {
        localStore.getAll()
            .filter { !list.contains(it.timelineUUID) }
            .forEach { log ->
                try {
                    if (!log.isDeleted) createOrUpdate(log) else delete(log)
                } catch (e: Exception) {
                    errorReporter.logException(e)
                    // Only errors that CoroutineUtils reports as cancellation are rethrown after
                    // logging, which ends the loop; any other error just skips this record.
                    if (CoroutineUtils.isCancellation(e)) throw e
                }
            }
        return null
    }

    override fun accepts(generic: DownSyncGenericItem): Boolean =
        "question" == generic.type

    /**
     * A missing list id, response id or response timeline version makes checkNotNull throw
     * IllegalStateException. A null question list becomes empty. The record is stored as synced,
     * in the cloud and not deleted.
     */
    override fun createLocal(remote: Any, response: SyncTimelineResponse): QuestionListRecord {
        val api = remote as QuestionListApi
        val questions = api.questions?.map { it.toQuestion() }?.toList() ?: emptyList()
        return QuestionListRecord(
            checkNotNull(api.id),
            checkNotNull(response.id),
            api.serialNumber, api.deviceModel, api.mobileUUID, checkNotNull(response.timelineVersion),
            false,
            api.whenTime?.let { it.parseTimestamp() },
            api.creationTimestamp?.let { it.parseTimestamp() },
            api.lastUpdateTimestamp?.let { it.parseTimestamp() },
            isSynced = true, title = api.title, questions = questions, isInCloud = true,
        )
    }

    /**
     * The numeric timeline version is sent as a string, and createLocal later casts the result
     * back to QuestionListApi.
     */
    override fun createRemote(item: DownSyncGenericItem): Any =
        QuestionListApi(
            item.id, item.timelineId, item.serialNumber, item.timelineVersion.toString(), item.whenValue,
            item.deviceModel, item.mobileUUID, item.deleted, item.userCreatedTimestamp, item.creationTimestamp,
            item.lastUpdateTimestamp, item.title, item.questions,
        )

    suspend fun createOrUpdate(questionList: QuestionListRecord) {
        val questions = questionList.questions.map { q ->
            QuestionApi(
                q.uuid, q.questionListUuid, q.question,
                q.isChecked.toString(), q.answer, q.index.toString(),
            )
        }.toList()
        // The fifth and ninth arguments are both taken from userCreatedTimestamp, formatted, and
        // stay null when it is null.
        val api = QuestionListApi(
            questionList.UUID, questionList.timelineUUID,
            questionList.deviceOfOriginSerial,
            questionList.version.toString(),
            questionList.userCreatedTimestamp?.let { it.formatTimestamp() },
            questionList.deviceModel, questionList.mobileUuid,
            questionList.isDeleted.toString(),
            questionList.userCreatedTimestamp?.let { it.formatTimestamp() },
            questionList.creationTimestamp?.let { it.formatTimestamp() },
            questionList.lastUpdateTimestamp?.let { it.formatTimestamp() },
            questionList.title, questions,
        )
        // The version built above is replaced by the id findTypeId returns for the timeline UUID;
        // a null timeline UUID throws here, before any network call.
        api.timelineVersion = findTypeId(checkNotNull(questionList.timelineUUID)).toString()

        val response = remoteSource.submitQuestions(api)
        updateTimestamp(response)

        // The record counts as synced only when the response carries a non-empty timelineId.
        val updated = questionList.copy(
            version = checkNotNull(response.timelineVersion),
            isDeleted = false,
            isSynced = !response.timelineId.isNullOrEmpty(),
            isInCloud = true,
        )
        // Only overwrite the local copy if it was not modified while the upload was running
        val localTimestamp = questionList.lastUpdateTimestamp
        val current = localStore.get(updated.UUID)
        // When the record no longer exists locally, current is null and nothing is written back.
        if (current != null && current.lastUpdateTimestamp == localTimestamp) {
            localStore.update(updated)
        }
    }

    suspend fun delete(questionItem: QuestionListRecord) {
        // A record that was never in the cloud counts as removed without a server call. Otherwise
        // a non-empty timelineId maps to 1L, so an empty or null one gives 0L and keeps the row.
        val removed = if (!questionItem.isInCloud) {
            1L
        } else {
            val response = remoteSource.updateQuestion(
                questionItem.UUID,
                checkNotNull(questionItem.timelineUUID),
            )
            updateTimestamp(response)
            (!response.timelineId.isNullOrEmpty()).toLong()
        }
        if (removed == 1L) {
            localStore.delete(questionItem.UUID)
        } else {
            // The server's answer named no timeline, so the row is kept as a deleted, unsynced record
            // instead of being removed.
            localStore.update(questionItem.copy(isDeleted = true, isSynced = false, isInCloud = true))
        }
    }
}
