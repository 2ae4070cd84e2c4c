/*
 * Creates a new timeline from the draft and reports it on an Observable emitter. A suspend
 * extension does the work, and a coroutine body wraps it.
 */
package addprofile.handlers

import analytics.AnalyticsOrigin
import app.clinical.Timeline
import app.fever2.ColorVariant
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

private suspend fun AddProfileModel.uploadAndCreate(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Timeline?>, origin: AnalyticsOrigin) {
    try {
        // The colour is picked from pendingUuids and stored on the draft before the upload reads
        // it with !!.
        initialDraft.profileColor = ColorVariant.mostUsedColor(pendingUuids)
        currentProfile = timelineManagmentService.uploadAndCreateTimeline(
            initialDraft.firstName,
            initialDraft.lastName,
            initialDraft.gender!!,
            initialDraft.zipCode,
            initialDraft.dateOfBirth.millis,
            initialDraft.profileColor!!)
    } catch (e: Exception) {
        // A failed upload is logged and sent as an error, and the return skips both the analytics
        // and the emission.
        app.logging.Logger2.broadcaster.d(e)
        emitter.onError(e)
        return
    }
    try {
        // The add is logged to analytics only when the upload left a current profile.
        currentProfile?.let {
            analyticsServiceWrapper.logProfileAdd(origin)
        }
        emitter.onNext(currentProfile)
    } catch (e: Exception) {
        // Failures while logging or emitting also end the stream with an error.
        app.logging.Logger2.broadcaster.d(e)
        emitter.onError(e)
    }
}

/** The coroutine that the add-profile task launches to upload the new profile and emit it. */
class UploadAndCreateContinuation(
    private val model: AddProfileModel,
    private val emitter: io.reactivex.rxjava3.core.ObservableEmitter<Timeline?>,
    private val origin: AnalyticsOrigin,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.uploadAndCreate(emitter, origin)
}
