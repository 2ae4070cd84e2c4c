package app.data

import app.timeline.event.Doctor

suspend fun TimelineSync.assignNewDoctor(
    timelineUuid: String,
    doctorName: String,
    isDeleted: Boolean
) {
    // The lookups, the save and the notification share one transaction, so a failed lookup saves
    // nothing.
    database.transaction(false) {
        val timeline = recordStore.lookup(timelineUuid)
        val doctorMeta = appDatabase.findByName(doctorName)
        val doctor = Doctor(
            doctorId = null,
            timeline = timeline,
            doctorMeta = doctorMeta,
            isDeleted = isDeleted,
        )
        saveItems(listOf(doctor))
        // Called inside the transaction, only after the doctor has been saved.
        this@assignNewDoctor.notifyChanged(timelineUuid)
    }
}
