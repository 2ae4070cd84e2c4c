package bundles

import androidx.appcompat.widget.p_2
import app.clinical.Note
import app.data.TimelineRepository
import app.time.Timestamp
import java.time.Clock
import java.util.Date
import java.util.UUID
import java.util.concurrent.Callable

/**
 * Saves a new note on a timeline, as the repository saves its other new items: a new uuid,
 * version 1, not synced, then the sickness gap is filled and a sync is asked for. [form]'s q is
 * the TimelineRepository.
 */
class CreateNoteJob(
    private val form: p_2,
    private val timelineUuid: String,
    private val content: String,
    private val date: Date
) : Callable<Note> {
    override fun call(): Note {
        val repository = form.q as TimelineRepository
        val now = Timestamp(Clock.systemUTC().instant()).toEpochMillis()
        val note = Note(
            UUID.randomUUID().toString(),
            timelineUuid,
            UUID.randomUUID().toString(),
            "BLE Device",
            repository.userProvider.userId(),
            1L,
            0L,
            date.time,
            now,
            now,
            0L,
            content,
            0L
        )
        repository.notes.db.getAnswerDao().insert(note)
        repository.syncScheduler.fillSicknessGap(timelineUuid, date.time)
        repository.changeTracker.refreshSyncState()
        return note
    }
}
