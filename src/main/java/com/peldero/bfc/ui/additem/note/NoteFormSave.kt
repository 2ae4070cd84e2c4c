package com.peldero.bfc.ui.additem.note

import androidx.appcompat.widget.p_2
import app.clinical.Note
import app.data.TimelineRepository
import app.time.Timestamp
import io.reactivex.rxjava3.core.Single
import java.time.Clock

/**
 * The note form's save of an edited note (the holder built with kind 22: q is the
 * TimelineRepository, r the edited note): stored with a new update time and marked unsynced, the
 * sickness gap filled and a sync asked for, as the repository's other updates do.
 */
fun p_2.C(): Single<Note> = Single.fromCallable {
    val repository = q as TimelineRepository
    val note = (r as Note).copy(
        lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis(),
        isSynced = 0L
    )
    repository.notes.db.getAnswerDao().update(note)
    repository.syncScheduler.fillSicknessGap(note.timelineUUID!!, note.userCreatedTimestamp!!)
    repository.changeTracker.refreshSyncState()
    note
}
