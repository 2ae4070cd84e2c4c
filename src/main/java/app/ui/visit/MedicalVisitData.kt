package app.ui.visit

import app.fever2.ReminderInterval
import app.time.Timestamp

/**
 * Equality and copy cover only constructor fields; dirty is excluded, and copies reset it to true.
 */
data class MedicalVisitData(
    @JvmField var uuid: String? = null,
    @JvmField var doctorUuid: String? = null,
    @JvmField var doctorName: String? = null,
    @JvmField var doctorSpecialization: String? = null,
    @JvmField var date: Timestamp? = null,
    @JvmField var phoneNumber: String? = null,
    @JvmField var address: String? = null,
    var timelineUuid: String? = null,
    @JvmField var shouldAddReminder: Boolean = false,
    @JvmField var remindType: ReminderInterval? = null
) {
    // True while the doctor has no stored uuid yet and has to be created on save
    @JvmField
    var dirty: Boolean = true
}
