/*
 * Creates a new profile timeline from the model's initial draft and reports the outcome to an
 * RxJava SingleEmitter. The new timeline's colour is picked from the colours that existing
 * timelines already use.
 */
package app.onboarding.profile

import app.fever2.ColorVariant
import analytics.AnalyticsOrigin
import app.logging.Logger2
import io.reactivex.rxjava3.core.SingleEmitter

class CreateTimelineContinuation(
    private val model: ProfileOnboardingModel,
    private val origin: AnalyticsOrigin,
    private val resultSink: SingleEmitter<Unit>
) {

    suspend fun invoke() {
        try {
            // Cleared first, so a repeated run does not keep colours from an earlier one.
            model.pendingUuids.clear()
            val existingProfiles = model.timelineService.getTimelines()

            // For example, timelines with colours A, B and none give [A, B], because null colours
            // are skipped.
            val colorUUIDs = mutableListOf<String>().apply {
                existingProfiles.forEach {
                    it.profileColor?.let { color -> add(color) }
                }
            }

            model.pendingUuids.addAll(colorUUIDs)
            model.initialDraft.profileColor = ColorVariant.mostUsedColor(model.pendingUuids)

            // A null gender or colour fails its !! check. The catch logs that failure and passes
            // it to onError like any other. Analytics is logged only after the upload returns.
            model.onboardingService.timelineRepository.uploadAndCreateTimeline(
                firstName = model.initialDraft.firstName,
                lastName = model.initialDraft.lastName,
                gender = model.initialDraft.gender!!,
                zipcode = model.initialDraft.zipCode,
                birthDateInSeconds = model.initialDraft.dateOfBirth.millis,
                chosenColor = model.initialDraft.profileColor!!
            )
            model.analyticsService2.logProfileAdd(origin)

            resultSink.onSuccess(Unit)
        } catch (e: Exception) {
            Logger2.broadcaster.error(e)
            resultSink.onError(e)
        }
    }
}
