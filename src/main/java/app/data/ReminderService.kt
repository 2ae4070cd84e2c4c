package app.data

import app.chart.model.ChartDataSet
import app.chart.model.MeasurementRecord
import app.clinical.AppDatabase
import app.clinical.Reminder
import app.clinical.ScheduledNotification
import app.fensalor.RecordRepository
import app.fensalor.ReminderRepository
import app.fensalor.UuidRepository
import app.fever2.ReminderFrequency
import app.fever2.ReminderInterval
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import kotlinx.datetime.Clock
import java.util.UUID

/**
 * Reminder management service handling CRUD operations and notification scheduling.
 *
 * When a reminder is created or updated, all future notification times are
 * pre-computed and stored as ScheduledNotification records.
 */
class ReminderService(
    @JvmField
    val database: AppDatabase,
    val reminderRepo: UuidRepository,
    val timeRepo: ReminderRepository,
    val notificationRepo: RecordRepository,
    val timelineRepo: TimelineRepository
) {
    @JvmField val reminderDao = ReminderRecords(database)
    /**
     * Create a new reminder with computed notification times.
     *
     * @return ChartDataSet with reminder and pre-computed ScheduledNotifications,
     *         or null if all triggers are in the past
     */
    fun createReminder(
        doctorVisitTimeStamp: Long,
        doctorVisitLogUuid: String,
        reminderMessage: String?,
        type: ReminderType,
        reminderRepeatType: ReminderFrequency?,
        reminderRepeatEndType: SnoozeInterval?,
        reminderRepeatOccurrences: String?,
        reminderDueTime: String?,
        reminderDueDate: String?,
        reminderRepeatEndDate: String?,
        repeatFrequency: String?,
        doctorVisitRemindType: ReminderInterval?,
        ): ChartDataSet? {
        // The same creation time fills both the created and last-update timestamps.
        val userCreatedTimestamp = Clock.System.now().toEpochMilliseconds()

        // Only create reminder if it has future notification times
        if(hasDueTimes(
                doctorVisitTimeStamp,
                reminderRepeatType,
                reminderRepeatEndType,
                doctorVisitRemindType
            )
        ) {
            val entry = Reminder(
                uuid = UUID.randomUUID().toString(),
                timelineUuid = null,
                doctorVisitUuid = doctorVisitLogUuid,
                creationTimestamp = doctorVisitTimeStamp,
                userCreatedTimestamp = userCreatedTimestamp,
                lastUpdateTimestamp = userCreatedTimestamp,
                type = type.value,
                repeatType = reminderRepeatType?.value,
                repeatEndType = reminderRepeatEndType?.value,
                medicationKey = null,
                medicationName = null,
                medicationDose = null,
                medicationUnitKey = null,
                medicationUnitName = null,
                doctorVisitRemindType = doctorVisitRemindType?.value
            )
            val scheduledNotifications = scheduleNotifications(entry)

            // Atomically save reminder and all scheduled notifications
            database.transaction {
                // The reminder and its notifications are written in one transaction, so neither is
                // stored without the other.
                reminderRepo.db.getTemperatureDao().insert(entry);
                scheduledNotifications.forEach { notification ->
                    timeRepo.insert(notification);
                }
            }
            return ChartDataSet(entry, scheduledNotifications);
        }

        return null;
    }

    /**
     * Check if reminder has any notification times in the future.
     * Used to avoid creating reminders without future notifications.
     */
    fun hasDueTimes(
        doctorVisitTimeStamp: Long?,
        reminderRepeatType: ReminderFrequency?,
        reminderRepeatEndType: SnoozeInterval?,
        doctorVisitRemindType: ReminderInterval?
    ): Boolean {
        val utcDateTime = Clock.System.now().toEpochMilliseconds()

        val triggerTimes = computeTriggerTimes(
            startTimestamp = doctorVisitTimeStamp ?: 0,
            repeatType = reminderRepeatType?.value,
            repeatEndType = reminderRepeatEndType?.value,
            remindBeforeVisit = doctorVisitRemindType?.value
        );
        // Strictly greater: a trigger equal to now counts as past.
        val futureTriggerTimes = triggerTimes.filter { it > utcDateTime }

        return futureTriggerTimes.isNotEmpty();
    }

    fun scheduleNotifications(entry: Reminder): List<ScheduledNotification>
    {

        // Compute notification times
        val triggers = this.computeTriggerTimes(
            startTimestamp = entry.creationTimestamp ?: 0,
            repeatType = entry.repeatType,
            repeatEndType = entry.repeatEndType,
            remindBeforeVisit = entry.doctorVisitRemindType
        );

        // The current time is read again for each trigger.
        val futureTriggerTimes = triggers.filter { it > Clock.System.now().toEpochMilliseconds() }

        // Create ScheduledNotification records with random UUIDs
        val scheduledNotifications = futureTriggerTimes.map { timestamp ->
            ScheduledNotification(
                uuid = UUID.randomUUID().toString(),
                reminderUuid = entry.uuid,
                localNotificationId = null,
                triggerTimestamp = timestamp
            )
        };
        return scheduledNotifications;
    }

    /**
     * Compute all notification trigger timestamps for a reminder.
     *
     * - With a remind-before-visit interval: a single time, that interval before the start.
     * - Otherwise, with a repeat type and a repeat end type: [start, start+step, start+2*step, ...]
     *   up to start plus the end type's period.
     * - Otherwise: just the start time.
     *
     * @param startTimestamp Baseline for all offsets
     * @return Timestamps in ascending order
     */
    fun computeTriggerTimes(
        startTimestamp: Long,
        repeatType: String?,
        repeatEndType: String?,
        remindBeforeVisit: String?
    ): MutableList<Long> {
        val times = mutableListOf(startTimestamp)

        // A null or unmatched repeat type gives a step of 0, which means no repeats.
        val repeatTypeEnum = ReminderFrequency.allFrequencies()
            .firstOrNull { it.value == repeatType }
        val stepMs = repeatTypeEnum?.periodMillis ?: 0L

        val remindBeforeVisitEnum = ReminderInterval.allIntervals()
            .firstOrNull{ it.value == remindBeforeVisit}
        val remindBeforeVisitMillis = remindBeforeVisitEnum?.periodMillis ?: 0L

        // A remind-before interval replaces the start time and disables repeats. For example,
        // start 10,000,000 with an interval of 3,600,000 gives [6,400,000].
        if (remindBeforeVisitMillis > 0) {
            times.clear()
            times.add(startTimestamp - remindBeforeVisitMillis)
        }

        if (stepMs > 0 && remindBeforeVisitMillis <= 0) {
            val repeatEndTypeEnum = SnoozeInterval.allSnoozeIntervals()
                .firstOrNull { it.value == repeatEndType }
            // A step with no matching end type yields only the start time.
            if (repeatEndTypeEnum == null) {
                return times
            } else {
                val firstTrigger = times[0] + stepMs
                val endTimestamp = times[0] + repeatEndTypeEnum.periodMillis
                // The range is inclusive, and step needs a positive value, which stepMs > 0
                // ensures. For example, start S, step 100, end period 350 gives [S, S+100, S+200,
                // S+300]. An end period below the step adds nothing.
                for (trigger in firstTrigger..endTimestamp step stepMs) {
                    times.add(trigger)
                }
            }
        } else {
            // Reached with a remind-before interval set or with no step. In both cases the list is
            // already final.
            return times
        }

        return times
    }

    fun getReminder(uuid: String): Reminder {
        // executeAsOne() throws unless exactly one row matches.
        return reminderRepo.db.getTemperatureDao().getByUuid(uuid).executeAsOne();
    }

    /**
     * Get all notification times for calendar display.
     */
    fun getAllNotifications(): List<ScheduledNotification>
    {
        return timeRepo.getAll();
    }

    /**
     * Get reminder summaries for a timeline.
     *
     * For each reminder:
     * 1. If all notifications are in past, show the most recent one
     * 2. Otherwise, show the next notification after now (upcoming)
     */
    fun getReminderSummaries(timelineUuid: String): List<MeasurementRecord> {
        return reminderRepo.db.getTemperatureDao().getByTimelineUuid(timelineUuid).executeAsList()
            .mapNotNull { reminder ->
                val currentTimestamp = Clock.System.now().toEpochMilliseconds()
                val scheduledReminders = timeRepo.getByReminderUuid(reminder.uuid);
                // A null trigger counts as 0, which is in the past. A reminder with no
                // notifications also makes all() true, and maxByOrNull then gives null, so it is
                // skipped.
                val allNotificationsInPast = scheduledReminders
                    .map { notificationRepo -> notificationRepo.triggerTimestamp ?: 0 }
                    .all { triggertimestamp -> triggertimestamp < currentTimestamp };

                val closestTriggerTime = if (allNotificationsInPast) {
                    scheduledReminders.maxByOrNull { it.triggerTimestamp ?: 0 }
                } else {
                    // A trigger exactly equal to now is neither past nor upcoming. If it is the
                    // only non-past one, the reminder is dropped.
                    scheduledReminders
                        .filter { (it.triggerTimestamp ?: 0) > currentTimestamp }
                        .minByOrNull { it.triggerTimestamp ?: Long.MAX_VALUE }
                }

                if (closestTriggerTime == null) {
                    return@mapNotNull null;
                }

                // The reminder's doctor visit is looked up only when it names one.
                val onDemandId = reminder.doctorVisitUuid;
                val doctorVisitLog = if (!onDemandId.isNullOrEmpty()) {
                    notificationRepo.getDoctorVisitLog(onDemandId)
                } else {
                    null
                }
                MeasurementRecord(
                    source = reminder,
                    medication = closestTriggerTime,
                    measurement = doctorVisitLog
                )
            }
    }

    /**
     * Update an existing reminder with new notification schedule.
     *
     * If there are future notifications, the reminder's ScheduledNotifications
     * are deleted and recreated atomically.
     */
    fun updateReminder(entry: Reminder): ChartDataSet
    {
        // The notifications are built from the passed entry before the transaction starts.
        val scheduledNotifications = scheduleNotifications(entry)
        database.transaction {
            // Only the stored copy gets the new update timestamp. The returned ChartDataSet holds
            // the entry as passed.
            val updatedReminder = entry.copy(
                lastUpdateTimestamp = Clock.System.now().toEpochMilliseconds()
            )

            reminderRepo.db.getTemperatureDao().update(updatedReminder)
            // With no future triggers, the existing notifications stay and only the reminder row
            // changes.
            if (scheduledNotifications.isNotEmpty()) {
                val reminderUuid = entry.uuid;
                // todo: the on-demand id should be allowed to be synced if modified
                // todo: the allowed-deleted feature should be addressed here
                timeRepo.db.getReadingDao().deleteByTag(reminderUuid);
                // Old notifications are deleted before the new ones are inserted, within the same
                // transaction.
                scheduledNotifications.forEach { notification ->
                    timeRepo.insert(notification);
                }
            }
        }
        return ChartDataSet(entry, scheduledNotifications);
    }
}
