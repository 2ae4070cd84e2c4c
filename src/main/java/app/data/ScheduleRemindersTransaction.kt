/*
 * Transaction body that creates upcoming notifications for a reminder that repeats with no end,
 * skipping trigger times already stored for that reminder.
 */
package app.data

import app.clinical.Reminder
import app.clinical.ScheduledNotification
import app.fever2.ReminderFrequency
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import java.util.UUID
import com.squareup.sqldelight.TransactionWithoutReturn

class ScheduleRemindersTransaction(
    val remindersService: ReminderService,
    val reminder: Reminder,
    val now: Long
) : Function1<TransactionWithoutReturn, Unit> {
    override fun invoke(transaction: TransactionWithoutReturn) {
        val existingNotifications = remindersService.timeRepo.getByReminderUuid(reminder.uuid)
        val existingTimestamps = existingNotifications.map { it.triggerTimestamp }

        val newAdded = ArrayList<ScheduledNotification>()

        // Expands only endless repeats that are not doctor visits, and only when repeatType
        // matches a known frequency with a positive period. Otherwise nothing is inserted.
        if (reminder.repeatEndType == SnoozeInterval.Never.value && reminder.type != ReminderType.DoctorVisit.value) {
            ReminderFrequency.allFrequencies().find {
                it.value == reminder.repeatType
            }?.periodMillis?.let { repeatEvery ->
                if (repeatEvery > 0) {
                    // Steps from the creation time, which must not be null, to the first slot
                    // strictly after now. For example, created 1000, period 1000 and now 3000
                    // gives 4000.
                    var instant = reminder.userCreatedTimestamp!!
                    while (instant <= now) instant += repeatEvery

                    (instant..(instant + SnoozeInterval.Never.periodMillis) step repeatEvery).forEach {
                        newAdded.add(
                            ScheduledNotification(
                                uuid = UUID.randomUUID().toString(),
                                reminderUuid = reminder.uuid,
                                localNotificationId = null,
                                triggerTimestamp = it
                            )
                        )
                    }
                }
            }
        }

        // This will attempt to insert these notifications.
        newAdded.filter { !existingTimestamps.contains(it.triggerTimestamp) }
            .forEach { remindersService.timeRepo.insert(it) }
    }
}
