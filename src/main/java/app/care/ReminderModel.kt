/*
 * Holds the editable fields of one reminder and fills them from a stored Reminder record.
 * loadFromRecord turns the record's type, repeat, end-repeat and visit-reminder strings into enum
 * constants. It also places the creation time into the date slot for that type, using the same
 * slot numbering that ReminderTypeMapping exposes.
 */
package app.care

import app.clinical.Reminder
import app.data.AnalyticsEventLogger
import app.data.ReminderService
import app.fever2.ReminderFrequency
import app.fever2.ReminderInterval
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import app.reminder.notification.LocalNotificationManager
import app.time.Timestamp

open class ReminderModel(
        @JvmField
        val reminderService: ReminderService,
    @JvmField
    val localNotificationService: LocalNotificationManager,
    val analyticsServiceWrapper: AnalyticsEventLogger,
) {
    /**
     * loadFromRecord writes only the slot that matches reminderType, and the other two keep
     * whatever they held before.
     */
    var firstDate : Timestamp? = null
    var secondDate : Timestamp? = null
    var thirdDate : Timestamp? = null
    var repeatTypeValue : String? = null
    var doctorName : String? = null
    var medicineName : String? = null
    var medicationKey : String? = null
    var medicationUnitName : String? = null
    var unitKey: String? = null
    @JvmField
    var reminderType: ReminderType? = null
    var label: String? = null
    var notes: String? = null
    var recordType: Reminder? = null
    @JvmField
    var repeatType = ReminderFrequency.Never
    @JvmField
    var endRepeatType = SnoozeInterval.Never
    var visitReminderType : ReminderInterval? = null

    /**
     * Each reminder type's date slot for ReminderTask, as loadFromRecord fills them: fever check
     * 1 (firstDate), medication 2 (secondDate), doctor visit 3 (thirdDate); other types 0.
     */
    object ReminderTypeMapping {
        @JvmField val reminderTypeIndex = IntArray(ReminderType.values().size).also {
            it[ReminderType.FeverCheck.ordinal] = 1
            it[ReminderType.Medication.ordinal] = 2
            it[ReminderType.DoctorVisit.ordinal] = 3
        }
    }

    /**
     * Assigns onto the existing fields without clearing them first, so repeatTypeValue,
     * medicationKey, unitKey and recordType stay as they were.
     */
    fun loadFromRecord(record: Reminder) {
        // Needs exactly one enum constant with the record's value. No match, or more than one,
        // leaves reminderType null, and then no date slot is set below.
        reminderType = ReminderType.values().filter { it.value == record.type }.let {
            if (it.count() == 1) it[0] else null
        }

        when(reminderType) {
            ReminderType.FeverCheck -> {
                record.userCreatedTimestamp?.let { firstDate = Timestamp(it) }
            }
            ReminderType.Medication -> {
                record.userCreatedTimestamp?.let { secondDate = Timestamp(it) }
            }
            ReminderType.DoctorVisit -> {
                record.userCreatedTimestamp?.let { thirdDate = Timestamp(it) }
            }
            else -> {}
        }

        label = record.timelineUuid
        // An unrecognised repeat or end-repeat string falls back to Never, the same as these
        // fields' initial values.
        repeatType = ReminderFrequency.values().filter { it.value == record.repeatType }.let {
                if (it.count() == 1) it[0] else ReminderFrequency.Never
            }
        endRepeatType =SnoozeInterval.values().filter { it.value == record.repeatEndType }.let {
                if (it.count() == 1) it[0] else SnoozeInterval.Never
            }
        doctorName = record.medicationName
        medicineName = record.medicationDose
        medicationUnitName = record.medicationUnitName
        notes = record.doctorVisitUuid
        // Unlike the repeat fields, an unmatched visit reminder value leaves visitReminderType
        // null.
        visitReminderType = ReminderInterval.values().filter { it.value == record.doctorVisitRemindType }.let {
                if (it.count() == 1) it[0] else null
            }
    }
}
