package app.ui.visit

import app.dispatch2.ObservableAsSingleEmitter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import kotlinx.coroutines.runBlocking

/**
 * Saves a new visit on the given timeline (saveVisit) on subscription; the saved form state is the
 * one value emitted, or the failure the error. kind tells the callers apart (1: a new visit).
 */
class SaveVisitCallable(
    private val model: AddVisitModel,
    private val timelineUuid: String,
    private val kind: Int
) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        try {
            runBlocking {
                saveVisit(model, timelineUuid, ObservableAsSingleEmitter(emitter))
            }
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
