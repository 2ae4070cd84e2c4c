package app.ui.visit

import app.fever2.ReminderInterval
import app.time.Timestamp

/**
 * Equality and copy cover only constructor fields; dirty is excluded, and copies reset it to true.
 */
data class MedicalVisitData(
    var uuid: String? = null,
    var doctorUuid: String? = null,
    var doctorName: String? = null,
    var doctorSpecialization: String? = null,
    var date: Timestamp? = null,
    var phoneNumber: String? = null,
    var address: String? = null,
    var timelineUuid: String? = null,
    var shouldAddReminder: Boolean = false,
    var remindType: ReminderInterval? = null
) {
    // True while the doctor has no stored uuid yet and has to be created on save
    var dirty: Boolean = true
}
