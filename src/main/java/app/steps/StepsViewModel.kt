/*
 * Extends the country-selection model with onboarding state. onResult pushes each reported step
 * into steps, and hasLabel checks whether the current user's timeline has a first name.
 */
package app.steps

import app.data.OnboardingService
import app.data.PreferenceStore
import app.data.RegionSelectionService
import app.data.OnboardingStepListener
import app.fever2.OnboardingStep
import countryselection.CountrySelectionModel
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class StepsViewModel(val stepState: OnboardingService,
                     regionSelectionService: RegionSelectionService,
                     preferenceStore: PreferenceStore) :
    CountrySelectionModel(regionSelectionService, preferenceStore), OnboardingStepListener {
    /**
     * Being a BehaviorSubject, it replays the latest step to each new subscriber.
     */
    val steps = BehaviorSubject.create<OnboardingStep>()

    override fun onResult(step: OnboardingStep) {
        steps.onNext(step)
    }

    fun hasLabel(): Boolean {
        // Returns false when there is no current user, when no timeline's uuid matches the user's
        // UUID, or when the first name is null or empty.
        val user = stepState.userRepository.currentUser()
        if (user != null) {
            val timeline =
                stepState.timelineRepository.timelines.value.firstOrNull { it.uuid == user.UUID }
            if (timeline != null && timeline.firstName.isNullOrEmpty().not()) {
                return true
            }
        }
        return false
    }
}
