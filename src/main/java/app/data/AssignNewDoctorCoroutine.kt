package app.data

import app.timeline.event.Doctor

suspend fun TimelineSync.assignNewDoctor(
    timelineUuid: String,
    doctorName: String,
    isDeleted: Boolean
) {
    // The lookups, the save and the notification share one transaction, so a failed lookup saves
    // nothing.
    db.transaction(false) {
        val timeline = recordStore.get(timelineUuid)
        val doctorMeta = appDatabase.getBondByUuid(doctorName)
        val doctor = Doctor(
            uuid = null,
            timeline = timeline,
            doctor = doctorMeta,
            deleted = isDeleted,
        )
        saveItems(listOf(doctor))
        // Called inside the transaction, only after the doctor has been saved.
        this@assignNewDoctor.touchTimeline(timelineUuid)
    }
}
