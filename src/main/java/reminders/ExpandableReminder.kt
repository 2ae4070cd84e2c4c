/*
 * Wraps a reminder with its next scheduled notification, linked doctor visit, and mutable row
 * expansion state.
 */
package reminders

import app.clinical.DoctorVisitLog
import app.clinical.Reminder
import app.clinical.ScheduledNotification

data class ExpandableReminder(
    val reminder: Reminder,
    val nextNotification: ScheduledNotification?,
    val doctorVisit: DoctorVisitLog?,
    var expanded: Boolean
)
