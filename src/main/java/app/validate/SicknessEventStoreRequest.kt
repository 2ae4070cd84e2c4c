package app.validate

import app.timelinesource.EventTimelineSource
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * The event sheets' store requests on the bound sickness event. Kinds 0 and 1 delete it (stored
 * with the deleted flag set, so sync sends the deletion); kind 2 saves the draft's title and times
 * into it.
 */
class SicknessEventStoreRequest(private val source: EventTimelineSource, private val kind: Int) : SingleOnSubscribe<Unit> {
    override fun subscribe(emitter: SingleEmitter<Unit>) {
        val record = source.record ?: return emitter.onError(IllegalStateException("no event bound"))
        try {
            val updated = if (kind == 2) {
                record.copy(description = source.title, startTimestamp = source.startTime, endTimestamp = source.endTime)
            } else {
                record.copy(isDeleted = 1L)
            }
            source.repository.updateSicknessEvent(updated)
            emitter.onSuccess(Unit)
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
