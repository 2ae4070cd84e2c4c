/*
 * Runs as the body of an SQLDelight transaction. It first deletes reminders without a valid link,
 * then deletes scheduled notifications whose reminder no longer exists. The removed notifications
 * are appended to the caller's pending list.
 */
package app.data

import app.clinical.DoctorVisitLog
import app.clinical.ScheduledNotification
import app.fever2.ReminderType
import com.squareup.sqldelight.TransactionWithoutReturn

class SyncDoctorsTransaction(
    private val database: ReminderService,
    private val pending: MutableList<ScheduledNotification>) : (TransactionWithoutReturn) -> Unit {



    override fun invoke(transaction: TransactionWithoutReturn) {


        val validReminders =
            database.timeRepo.getAll().map { it.reminderUuid }


        val validDoctors = database.notificationRepo.getAllEntries().filterIsInstance<DoctorVisitLog>().map { it.uuid }
        val timelines = database.timelineRepo.getTimelines().map { it.uuid }

        val reminders = database.reminderRepo.getAll()
        val deleteReminders =
            reminders.filter {
                // A reminder is kept only when a scheduled notification names its uuid and its
                // timeline exists. A DoctorVisit reminder also needs its doctorVisitUuid to be a
                // known DoctorVisitLog uuid. Any other reminder is deleted.
                !(validReminders.contains(it.uuid) && ( it.type != ReminderType.DoctorVisit.value|| (it.type == ReminderType.DoctorVisit.value && it.doctorVisitUuid in validDoctors)) && it.timelineUuid in timelines)
            }.map { it.uuid }

        database.reminderRepo.db.getTemperatureDao().deleteByUuids(deleteReminders)

        // Reread after the delete so that notifications pointing at reminders just removed are
        // caught too.
        val allIds = database.reminderRepo.getAll().map { it.uuid }.toSet()
        pending.addAll(database.timeRepo.getAll().filter {

            it.reminderUuid !in allIds
        })

        // Every uuid in pending is deleted, including items the caller put in the list before this
        // call.
        val dbIds = pending.map { it.uuid }
        //remove the notifications that are scheduled but don't have a reminder.

        database.timeRepo.db.getReadingDao().deleteAllByUuids(dbIds)

    }

}
