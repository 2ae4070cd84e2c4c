/*
 * Soft-deletes, in one transaction body, the timeline row whose uuid is doctorUuid, stamped by
 * withTimestamp(0), and every link that getByTimeline returns for that uuid.
 */
package app.fensalor

import app.timeline.withTimestamp
import com.squareup.sqldelight.TransactionWithoutReturn

class MarkTimelineDeletedTransaction(
    private val repository: TimelineEntryRepository,
    private val doctorUuid: String,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        repository.database.getQuestionDao().findByUuid(doctorUuid).executeAsOneOrNull()?.withTimestamp(0)
            ?.let { repository.database.getQuestionDao().insert(it.copy(isDeleted = 1L)) }

        // This step runs even when no timeline row matches, and each link also becomes unsynced
        // and non-primary.
        repository.getByTimeline(doctorUuid).forEach {
            repository.insert(it.copy(isDeleted = 1, isSynced = 0, isPrimary = 0))
        }
    }
}
