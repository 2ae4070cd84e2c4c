package notifications

import app.data.ReminderService
import app.reminder.notification.LocalNotificationManager

/**
 * Handles a tapped reminder notification (ActionDispatcher code 2): the app's notifications are
 * cleared and the payload's reminder is looked up, to tell whether it still exists.
 */
class NotificationHandler(
    val notificationCenter: LocalNotificationManager,
    val reminderRepository: ReminderService
)
