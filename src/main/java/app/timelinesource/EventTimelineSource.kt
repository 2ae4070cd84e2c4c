package app.timelinesource

import app.clinical.SicknessEvent
import app.data.TimelineLoader
import app.data.TimelineRepository
import drafts.EventDraft
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The event-edit sheets' model: the draft of one stored sickness event, the stores that save or
 * delete it, and the streams that report a finished save or delete, or a failed one, to the sheets.
 */
class EventTimelineSource(
    val loader: TimelineLoader,
    val repository: TimelineRepository
) : EventDraft() {
    /** The stored event the draft was bound from. */
    var record: SicknessEvent? = null

    val saved: PublishSubject<Unit> = PublishSubject.create()
    val deleted: PublishSubject<Unit> = PublishSubject.create()
    val failed: PublishSubject<Throwable> = PublishSubject.create()
}
