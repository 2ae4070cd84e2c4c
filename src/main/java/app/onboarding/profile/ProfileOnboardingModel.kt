/*
 * Holds the services used by profile onboarding and passes most of them to the AddProfileModel
 * base. The rest stay as public properties that the continuations in this package read, such as
 * the analytics logger used by CreateTimelineContinuation.
 */
package app.onboarding.profile

import addprofile.handlers.AddProfileModel
import app.data.AnalyticsEventLogger
import app.data.OnboardingService
import app.data.ProfileService
import app.data.SyncStateObserver
import app.clinical.Timeline
import app.data.TimelineManager
import app.data.TimelineRepository
import app.data.TimelineSync
import app.data.UserService
import app.data.VitalsService
import app.medication.VaccinationRepository
import app.network.NetworkMonitor
import app.profile.currentProfileSource
import app.provider.CognitoSessionManager
import app.reminder.notification.LocalNotificationManager
import app.sync.SyncService
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Single as j_2

class ProfileOnboardingModel(
    val onboardingService: OnboardingService,
    val authService: CognitoSessionManager,
    userService: UserService,
    val syncService: SyncService,
    val dropDataService: SyncStateObserver,
    localNotificationService: LocalNotificationManager,
    timelineManagmentService: TimelineManager,
    timelineService: TimelineRepository,
    doctorService: TimelineSync,
    networkService: NetworkMonitor,
    vaccinationsCMSService: VaccinationRepository,
    profileService: ProfileService,
    vitalsService: VitalsService,
    analyticsServiceWrapper: AnalyticsEventLogger
) : AddProfileModel(
    timelineManagmentService,
    timelineService,
    doctorService,
    networkService,
    vaccinationsCMSService,
    profileService,
    vitalsService,
    userService,
    localNotificationService,
    analyticsServiceWrapper,
) {

    /**
     * userService, localNotificationService and analyticsServiceWrapper are plain constructor
     * parameters handed to the base, so these three properties expose them again under new names.
     */
    val userService2: UserService = userService

    val localNotificationService2: LocalNotificationManager = localNotificationService

    val analyticsService2: AnalyticsEventLogger = analyticsServiceWrapper

    /**
     * Builds the current-profile stream by passing this model and the flag to currentProfileSource
     * and wrapping the result in a_2. Here j_2 is an import alias of Single.
     */
    override fun observeCurrentProfile(fetchConverinstead: Boolean): j_2<Timeline> =
        a_2(currentProfileSource(this, fetchConverinstead))
}
