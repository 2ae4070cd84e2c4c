/*
 * Starts analytics for the splash screen. It initializes Firebase tracking with the current user's
 * id and starts the AWS and network uploads. It registers the logger as a lifecycle listener, and
 * logs a notification-open event when a push payload has a type. It then signals completion.
 */
package app.splash

import analytics2.AnalyticsEvent
import analytics2.AnalyticsParam
import app.fever2.ReminderType
import app.reminder.notification.NotificationPayload
import tracking.AnalyticsValue
import io.reactivex.rxjava3.core.SingleEmitter

suspend fun initAnalytics(services: SplashServices, pushData: NotificationPayload?, onComplete: SingleEmitter<Unit>) {
    val logger = services.analyticsServiceWrapper
    val tracker = logger.tracker
    val userId = tracker.timeSource.currentUser()?.appUserId
    tracker.firebaseTracker.initialize(userId)
    tracker.awsTracker.startUploading()
    tracker.networkMonitor.startUploading()
    logger.lifecycleSource.apply {
        // The contains check stops repeated calls from adding the logger twice.
        if (!listeners.contains(logger)) {
            listeners.add(logger)
        }
    }
    pushData?.let { notificationPayload ->
        val attributes = hashMapOf<String, Any>()
        notificationPayload.type?.let { reminderType ->
            val typeMapping =
                AnalyticsParam.TYPE_KEY.key to
                        when (reminderType) {
                            ReminderType.FeverCheck -> {
                                AnalyticsValue.REMINDER_TEMP.key
                            }
                            ReminderType.Medication -> {
                                AnalyticsValue.REMINDER_MED.key
                            }
                            ReminderType.DoctorVisit -> {
                                AnalyticsValue.REMINDER_DOCTOR.key
                            }
                            else -> {
                                ""
                            }
                        }
            // Any other reminder type maps to an empty string, which is still stored, so the event
            // is still sent.
            attributes.put(typeMapping.first, typeMapping.second)
        }
        // Attributes stay empty only when the payload has no type, so no event is sent.
        if (attributes.isNotEmpty()) {
            logger.tracker.trackEventWithParams(
                AnalyticsEvent.NOTIFICATION_OPEN,
                attributes
            )
        }
    }
    // Completion is signalled whether or not a payload was given.
    onComplete.onSuccess(Unit)
}
