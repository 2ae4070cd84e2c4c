/*
 * Groups the services needed to read timelines and to finish the profiles step of onboarding,
 * separately from ProfileOnboardingModel.
 */
package app.onboarding.profile

import app.clinical.Timeline
import app.data.OnboardingService
import app.data.SyncStateObserver
import app.data.TimelineRepository
import app.data.UserService
import app.provider.CognitoSessionManager
import app.reminder.notification.LocalNotificationManager
import app.sync.SyncService
import kotlinx.coroutines.runBlocking

class ProfileServices(
    val timelineService: TimelineRepository,
    val onboardingService: OnboardingService,
    val authService: CognitoSessionManager,
    val syncService: SyncService,
    val dropDataService: SyncStateObserver,
    val userService: UserService,
    val localNotificationService: LocalNotificationManager
) {
    /**
     * Delegates straight to the repository. completeOnboarding below uses runBlocking, so it
     * blocks the calling thread until the suspend call returns.
     */
    fun loadTimelines(): List<Timeline> = timelineService.getTimelines()

    /** Marks the profiles step done, as SetProfilesSavedContinuation does. */
    fun completeOnboarding() = runBlocking { SetProfilesSavedContinuation(this@ProfileServices).invoke() }
}
