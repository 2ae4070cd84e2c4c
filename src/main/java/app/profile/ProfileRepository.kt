package app.profile

import app.clinical.Timeline
import app.fensalor.TimelineRepository
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * The family's profiles (each profile is a timeline) for the screens that pick among them.
 */
class ProfileRepository(private val timelines: TimelineRepository) {

    /**
     * Emits every stored timeline in the repository's order; a failed read goes to onError. Its
     * shape lets it serve as a Single's source.
     */
    fun getTimelines(emitter: SingleEmitter<List<Timeline>>) {
        try {
            emitter.onSuccess(timelines.getAll())
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
