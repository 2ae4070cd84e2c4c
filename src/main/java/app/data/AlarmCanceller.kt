/*
 * Declares operations to react to week changes and cancel scheduled notifications.
 */
package app.data

import app.clinical.ScheduledNotification

interface AlarmCanceller {
    fun onWeekChanged(week: Int)
    fun cancelAlarms(notifications: List<ScheduledNotification>)
}
