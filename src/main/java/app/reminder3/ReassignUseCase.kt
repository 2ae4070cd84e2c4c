/*
 * Extends ReminderModel with the timeline and sync repositories, exposed as JVM fields; the
 * reminder service, notification manager and analytics logger go straight to ReminderModel's
 * constructor.
 */
package app.reminder3

import app.care.ReminderModel
import app.data.AnalyticsEventLogger
import app.data.ReminderService
import app.data.SyncRepository
import app.data.TimelineRepository
import app.reminder.notification.LocalNotificationManager

class ReassignUseCase constructor(
    @JvmField
    val timelineService: TimelineRepository,
    @JvmField
    val reassignService: SyncRepository,
    reminderService: ReminderService,
    localNotificationService: LocalNotificationManager,
    analyticsServiceWrapper: AnalyticsEventLogger
) :
    ReminderModel(reminderService, localNotificationService, analyticsServiceWrapper)
