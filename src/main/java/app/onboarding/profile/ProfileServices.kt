package app.onboarding.profile

import app.data.OnboardingService
import app.data.SyncStateObserver
import app.data.TimelineRepository
import app.data.UserService
import app.provider.CognitoSessionManager
import app.reminder.notification.LocalNotificationManager
import app.sync.SyncService

/**
 * Bundles the services the profile onboarding steps use, so they travel as a single constructor
 * argument.
 */
class ProfileServices(
    val timelineService: TimelineRepository,
    val onboardingService: OnboardingService,
    val authService: CognitoSessionManager,
    val syncService: SyncService,
    val dropDataService: SyncStateObserver,
    val userService: UserService,
    val localNotificationService: LocalNotificationManager
)
