package com.peldero.bfc.ui.onboarding.profile

import addprofile.handlers.ProfileData
import analytics2.AnalyticsEvent
import app.clinical.Timeline
import app.onboarding.profile.AddProfileViewModel
import app.onboarding.profile.ProfileOnboardingModel
import app.onboarding.profile.ProfileServices
import app.util.applySchedulers
import app.util.DisposableBinder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel.ProfileMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import kotlinx.coroutines.runBlocking

/*
 * Declared beside their callers, so they need no import there.
 * The members the onboarding profile screens (NewProfileActivity, AddProfilesActivity) call on
 * their view model and models, each a name for what the profile form's view model already holds.
 */

/** Loads the timeline with the given uuid for editing. */
fun ProfileOnboardingModel.loadTimeline(timelineUuid: String): Single<Timeline> =
    Single.fromCallable { timelineService.getTimeline(timelineUuid) }

/**
 * The user's own timeline, the one whose uuid is the signed-in user's (as StepsViewModel.hasLabel
 * finds it); throws when there is none yet.
 */
fun ProfileOnboardingModel.loadMyTimeline(): Timeline =
    timelineService.getTimeline(userService2.currentUser()!!.UUID)

/** Leaving the profile step of onboarding marks it done, so the flow goes on to the next step. */
fun ProfileOnboardingModel.ignoreOnboarding() = runBlocking { onboardingService.setUserCreatedProfiles() }

/** The uuid of the user's own timeline, marked "me" in the profile list. */
fun ProfileServices.loadMyTimelineUuid(): String = userService.currentUser()!!.UUID

/** As ProfileOnboardingModel.ignoreOnboarding. */
fun ProfileServices.ignoreOnboarding() = completeOnboarding()

fun AddProfileViewModel.logAnalyticsEvent(event: AnalyticsEvent) =
    model.analyticsService2.logAccountCreated(event)

/**
 * Completes once the profile is saved: a new profile when startAddProfile completes createdEvents, the user's own or an
 * edited one when saveProfile completes saveButtonState (AddProfileCallback case 6).
 */
val AddProfileViewModel.profileSaved: Observable<Unit>
    get() = Completable.ambArray(createdEvents.ignoreElements(), saveButtonState.ignoreElements()).toObservable()

/** The loaded profile form. */
val AddProfileViewModel.formItems: BehaviorSubject<ProfileData> get() = profileFormEvents

val AddProfileViewModel.closeScreen: BehaviorSubject<Unit> get() = closeEvents

/** True when the form holds unsaved changes, so leaving needs a confirmation. */
fun AddProfileViewModel.startCreatingAccount(): Boolean = hasChanges()

/** Sets the form's mode and tells its observers. */
fun AddProfileViewModel.loadData(mode: ProfileMode) {
    profileMode = mode
    profileModeEvents.onNext(mode)
}

/** The initial request of the form: its profile status. */
val AddProfileViewModel.profileRequest: Unit get() = Unit

/** Each item pushed asks for the profile status, as AddProfileActivity does on start. */
val AddProfileViewModel.addProfileRequest: Subject<Unit>
    get() = PublishSubject.create<Unit>().also { requests -> requests.subscribe { getProfileStatus() } }

/**
 * Fills the form from the given timeline: it becomes the current profile, and its profile data
 * goes to the form. My-profile mode stays; any other mode turns into the onboarding update.
 */
fun AddProfileViewModel.updateTimelineData(timeline: Timeline) {
    model.currentProfile = timeline
    val mode = if (profileMode == ProfileMode.ONBOARDING_MY_PROFILE) ProfileMode.ONBOARDING_MY_PROFILE
        else ProfileMode.ONBOARDING_UPDATE_PROFILE
    DisposableBinder.bind(
        model.loadProfile(timeline.uuid).applySchedulers().subscribe({ profile ->
            loadData(mode)
            profileFormEvents.onNext(profile)
            saveButtonState.onNext(false)
        }, { errorEvents.onNext(it) }),
        this
    )
}
