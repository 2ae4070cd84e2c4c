/*
 * Bundles the services a visit save needs with the reminder services passed to ReminderModel, and
 * holds the form state that the screen's listeners edit.
 */
package app.ui.visit

import app.data.AnalyticsEventLogger
import app.data.ReminderService
import app.data.TimelineRepository
import app.data.TimelineSync
import app.reminder.notification.LocalNotificationManager
import app.care.ReminderModel

class AddVisitModel(
    @JvmField
    val timelineService: TimelineRepository,
    @JvmField
    val doctorService: TimelineSync,
    reminderService: ReminderService,
    localNotificationService: LocalNotificationManager,
    analyticsServiceWrapper: AnalyticsEventLogger
) : ReminderModel(reminderService, localNotificationService, analyticsServiceWrapper) {
    /**
     * One instance for the screen's life, changed in place, so the view model copies it to keep
     * the loaded values for comparison.
     */
    @JvmField
    val formState: MedicalVisitData = MedicalVisitData()
}
