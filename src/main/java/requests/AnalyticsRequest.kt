package requests

import app.data.ReminderService
import app.reminder.notification.LocalNotificationManager

/**
 * Where the reminders screen reads one timeline's reminders from (CallbackAdapter kind 3 loads them,
 * after cancelling the alarms of reminders that are gone). The screen sets timelineId before it
 * loads; with none set the list is empty.
 */
class AnalyticsRequest(
    @JvmField val service: ReminderService,
    @JvmField val notificationManager: LocalNotificationManager
) {
    @JvmField var timelineId: String? = null
}
