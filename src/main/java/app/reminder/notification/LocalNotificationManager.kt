/*
 * Turns stored reminders into device alarms, and turns a fired alarm into a visible notification.
 * showNotification loads the reminder, its notification row, its timeline and an optional doctor
 * visit. It posts a notification that opens SplashActivity with a NotificationPayload, then queues
 * scheduleAll on a background thread. scheduleAll cancels every known alarm, prunes old rows, and
 * runs the sync, publish and repeat transactions. It then arms AlarmManager for the earliest
 * pending rows, marking each one through localNotificationId. Alarm intents come from
 * AlarmScheduler.buildPendingIntent, so scheduling and cancelling share one request-code scheme.
 */
package app.reminder.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.clinical.ScheduledNotification
import app.data.ByTimestampComparator
import app.data.PublishNotificationsTransaction
import app.data.ReminderService
import app.data.ScheduleRemindersTransaction
import app.data.SyncDoctorsTransaction
import app.data.TimeFormatter
import app.data.TimelineRepository
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import app.logging.Logger2
import com.peldero.bfc.ui.splash.SplashActivity
import com.kaz.braunthermometer.R
import kotlinx.datetime.Clock
import org.joda.time.DateTime
import org.joda.time.LocalDate
import java.io.Serializable
import java.util.concurrent.Executors

class LocalNotificationManager(val reminderService: ReminderService, private val timelineService: TimelineRepository, private val datePrinterService: TimeFormatter,
                               private val context: Context, val alarmScheduler: AlarmScheduler) {

    /**
     * Single worker thread, so the scheduleAll runs queued by showNotification stay off the
     * caller's thread and run one after another.
     */
    private val executor = Executors.newSingleThreadExecutor()

    companion object {
        // Cap on the alarms armed in one scheduleAll pass. Rows past the cap stay unmarked and are
        // picked up by a later pass.
        private const val MAX_ALARMS = 100
        // Day offset added to the current time to get the pruning cutoff passed to
        // deleteSyncedBefore.
        private const val DAYS_PRESERVED = -13
    }

    // ~~~~~~~~~~
    // Clear
    // ~~~~~~~~~~
    fun clearAll() {
        // Alarms are cancelled before the rows are deleted, because the intents are rebuilt from
        // the stored notification UUIDs. Deleting first would leave nothing to cancel them with.
        alarmScheduler.cancelAlarms(reminderService.getAllNotifications())
        reminderService.timeRepo.deleteAll()
        reminderService.reminderRepo.deleteAll()

        Logger2.info("LocalNotification: canceled alarms, deleted notifications, deleted reminders")
    }

    /** Removes every notification of the app that is showing now; alarms and rows stay. */
    fun cancelAll() {
        NotificationManagerCompat.from(context).cancelAll()
    }

    fun cancelAlarms(notifications: List<ScheduledNotification>) {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            for (scheduledNotification in notifications) {
                // The request code is the hash of the notification UUID, so an empty reminder UUID
                // still matches and cancels the right alarm.
                val pendingIntent = alarmScheduler.buildPendingIntent(scheduledNotification.reminderUuid ?: "", scheduledNotification.uuid)
                alarmManager.cancel(pendingIntent)
            }
        } catch (e: Exception) {
            Logger2.exception(e)
        }
    }

    // ~~~~~~~~~~
    // Parse notification and show
    // ~~~~~~~~~~
    fun showNotification(reminderUUID: String?, notificationUUID: String?) {
        val reminder = if (reminderUUID == null) null else {
            reminderService.getReminder(reminderUUID)
        }
        val scheduledNotification = if (notificationUUID == null) null else {
            reminderService.timeRepo.db.getReadingDao().observeByUuid(notificationUUID).executeAsOneOrNull()
        }
        val timeline = reminder?.timelineUuid?.let { timelineService.getTimeline(it) }
        val doctorVisitLog = if (reminder?.doctorVisitUuid == null) null else {
            reminderService.notificationRepo.getDoctorVisitLog(reminder.doctorVisitUuid!!)
        }

        // Nothing is shown unless the reminder, its notification row and its timeline all exist,
        // but scheduleAll below still runs.
        if (reminder != null && scheduledNotification != null && timeline != null) {
            // Parse notification info
            val notificationData = NotificationPayload()
            notificationData.timelineUuid = timeline.uuid
            notificationData.reminderUuid = reminder.uuid
            notificationData.medicationKey = reminder.medicationKey
            notificationData.medicationName = reminder.medicationName
            notificationData.medicationDose = reminder.medicationDose
            notificationData.medicationUnitKey = reminder.medicationUnitKey
            notificationData.medicationUnitName = reminder.medicationUnitName
            notificationData.triggerTimestamp = scheduledNotification.triggerTimestamp
            doctorVisitLog?.apply { notificationData.doctorVisitUuid = uuid }
            // The payload type comes from the data, not from reminder.type. A doctor visit log
            // wins, then a non-empty medication name, otherwise a fever check. For example,
            // medicationName "Ibuprofen" with no visit log gives Medication.
            notificationData.type = if (doctorVisitLog != null) ReminderType.DoctorVisit else
                if (!reminder.medicationName.isNullOrEmpty()) ReminderType.Medication else ReminderType.FeverCheck

            // Main Activity that Launches
            val intent = Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // CLEAR_TASK replaces any existing task so the app starts fresh at SplashActivity.
                this.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                this.putExtra("NOTIFICATION_DATA", notificationData as Serializable)
            }

            // Build Notification
            val channelId = context.getString(R.string.app_name)
            // The channel id is the app name string, matching the channel created in scheduleAll.
            // On Android O and later a notification posted to a channel that does not exist is not
            // shown.
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            }

            // The title follows the stored reminder.type, unlike the payload type above. An
            // unrecognised type gives an empty title.
            val title = if (reminder.type == ReminderType.FeverCheck.value) context.getString(R.string.reminder_notification_title_fever) else
                if (reminder.type == ReminderType.Medication.value) context.getString(R.string.reminder_notification_title_medication) else
                    if (reminder.type == ReminderType.DoctorVisit.value) context.getString(R.string.reminder_notification_title_medical_visit) else ""

            // Null when there is no visit log or timestamp. A visit on today's local date reads as
            // today plus the short time, and any other date gets the full date and time.
            val visitTime = doctorVisitLog?.userCreatedTimestamp?.let {
                DateTime(it).let { date ->
                    if (date.toLocalDate() == LocalDate.now()) {
                        context.getString(R.string.date_today_at, datePrinterService.formatShortTime(date))
                    } else if (date.isAfterNow || date.isBeforeNow) {
                        context.getString(R.string.date_on, datePrinterService.formatDateAndTime(date))
                    } else {
                        ""
                    }
                }
            }

            // Empty dose, unit or name arguments leave runs of spaces, and the replaces collapse
            // them. For example, "5" + " " + "" + " " + "pill" gives "5  pill" and then "5 pill".
            // The trim then removes spaces at the edges.
            val description = when {
                reminder.type == ReminderType.FeverCheck.value -> context.getString(R.string.reminder_notification_content_fever, timeline.firstName)
                reminder.type == ReminderType.Medication.value -> context.getString(R.string.reminder_notification_content_medication, timeline.firstName,
                    reminder.medicationDose
                            ?: "",
                    reminder.medicationUnitName
                            ?: "",
                    reminder.medicationName
                            ?: "")
                reminder.type == ReminderType.DoctorVisit.value -> context.getString(R.string.reminder_notification_content_medical_visit, timeline.firstName,
                    doctorVisitLog?.doctorName, visitTime)
                else -> ""
            }.replace("   ", " ").replace("  ", " ").trim()

            // Add Notification Details
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(description)

            // Auto cancel and maximum priority for heads up
            notificationBuilder.setAutoCancel(true)
            // PRIORITY_MAX drives heads-up display before Android O. From O on, the channel's
            // IMPORTANCE_HIGH does that.
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

            // Expandable style
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(description).setBigContentTitle(title))

            // Set Intent
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, notificationUUID.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            // The notification id and the content intent's request code are both the UUID's hash.
            // Showing the same notification again therefore replaces the earlier one and its
            // intent.
            NotificationManagerCompat.from(context).notify(notificationUUID.hashCode(), notificationBuilder.build())

            Logger2.info("LocalNotification: Created notification")
        }

        // Queued after every call, whether or not a notification was posted, so each call leads to
        // a rescheduling pass.
        executor.execute {
            scheduleAll()
        }
    }

    // ~~~~~~~~~~
    // Schedule All
    // ~~~~~~~~~~
    /** Brings the alarms up to date with the stored reminders (after one is deleted): scheduleAll. */
    fun refresh() = scheduleAll()

    /**
     * Serialises callers, so the executor run started by showNotification and direct calls through
     * refresh cannot interleave their cancel, delete and insert steps.
     */
    @Synchronized
    fun scheduleAll() {
        // For notification channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = context.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, context.getString(R.string.app_name), importance)
            channel.description = "App notification channel."
            channel.setShowBadge(true)
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }

        // Delete 13 days in past
        alarmScheduler.cancelAlarms(reminderService.getAllNotifications())
        val now = DateTime()
        // Adds DAYS_PRESERVED days through the chronology rather than subtracting fixed
        // milliseconds, so a daylight-saving shift keeps the clock time. For example, the 20th at
        // 09:00 gives a cutoff of the 7th at 09:00.
        val modifiedDate = now.withMillis(now.chronology.days().add(now.millis, DAYS_PRESERVED)).millis
        reminderService.timeRepo.db.getReadingDao().deleteSyncedBefore(modifiedDate)

        val profilesNeedingDoctorsSync = arrayListOf<ScheduledNotification>()
        // This list starts empty and is handed to SyncDoctorsTransaction; it is not read again
        // here.
        reminderService.database.transaction(body = SyncDoctorsTransaction(reminderService, profilesNeedingDoctorsSync))

        reminderService.database.transaction(body = PublishNotificationsTransaction(reminderService))

        // Get with forever repeat and reschedule over next 14 days
        reminderService.reminderRepo.getAll().filter { (it.repeatEndType == SnoozeInterval.Never.value) && (it.type != ReminderType.DoctorVisit.value) }.forEach {
            // Only reminders that never end and are not doctor visits are passed on, one
            // transaction each, with a span of 14 days (1,209,600,000 ms).
            reminderService.database.transaction(body = ScheduleRemindersTransaction(reminderService, it, DateUtils.DAY_IN_MILLIS * 14))
        }

        // Get next ones ordered by time scheduled (only future notifications without a local notification id)
        val allNotifications = reminderService.timeRepo.getAll().filter { it.triggerTimestamp!! > Clock.System.now().toEpochMilliseconds() && it.localNotificationId == null }
        // Sorted by ByTimestampComparator, then capped. With 150 qualifying rows, only the first
        // 100 in that order are armed in this pass.
        for (notification in allNotifications.sortedWith(ByTimestampComparator()).take(MAX_ALARMS)) {
            val triggerTimestamp = notification.triggerTimestamp
            if (triggerTimestamp != null) {
                // Set Notification on Device
                val alarmManager = alarmScheduler.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val pendingIntent = alarmScheduler.buildPendingIntent(notification.reminderUuid ?: "", notification.uuid)
                val scheduled = try {
                    // RTC_WAKEUP fires at the wall-clock time and wakes the device. An exception,
                    // such as exact alarms not being permitted, is logged and leaves the row
                    // unmarked.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTimestamp, pendingIntent)
                    true
                } catch (e: Exception) {
                    Logger2.error("LocalNotification: Could not schedule -> $e")
                    false
                }
                if (scheduled) {
                    // The row is marked only after setExact succeeded, so a row that failed stays
                    // eligible for the next pass.
                    reminderService.timeRepo.db.getReadingDao().insert(notification.copy(localNotificationId = notification.uuid))
                }
            }
        }
    }
}
