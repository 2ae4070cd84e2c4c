/*
 * Carries the details of a shown reminder notification as a Serializable extra. showNotification
 * fills it and puts it under "NOTIFICATION_DATA" in the intent that opens SplashActivity.
 */
package app.reminder.notification

import app.fever2.ReminderType
import java.io.Serializable

// Bridge between external background notification and app
class NotificationPayload : Serializable {
    @JvmField var timelineUuid: String = ""
    var reminderUuid: String = ""

    var medicationKey: String? = null
    var medicationName: String? = null
    var medicationDose: String? = null
    var medicationUnitKey: String? = null
    var medicationUnitName: String? = null

    @JvmField var doctorVisitUuid: String? = null

    var triggerTimestamp: Long? = 0
    @JvmField var type: ReminderType? = null
}
