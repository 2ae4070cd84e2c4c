package app.dispatch2

import analytics.AnalyticsOrigin
import app.onboarding.profile.CreateTimelineContinuation
import app.onboarding.profile.ProfileOnboardingModel
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * ActionDispatcher code 9: the onboarding's new profile is uploaded and its timeline created
 * (CreateTimelineContinuation), which reports Unit or its failure to emitter.
 */
suspend fun ProfileOnboardingModel.signOut(origin: AnalyticsOrigin, emitter: ObservableEmitter<Any>) =
    CreateTimelineContinuation(this, origin, ObservableAsSingleEmitter<Unit>(emitter)).invoke()
