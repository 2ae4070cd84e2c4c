/*
 * Writes one doctor link for a timeline inside a database transaction, then touches that timeline.
 * The class wraps the same call as a parameterless suspend block, passing its doctorUuid as
 * doctorName.
 */
package app.data

import app.timeline.event.Doctor

suspend fun TimelineSync.assignNewDoctor(
    timelineUuid: String,
    doctorName: String,
    isDeleted: Boolean
) {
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
        // this@assignNewDoctor picks the TimelineSync receiver's touchTimeline, not one from the
        // transaction block's scope.
        this@assignNewDoctor.touchTimeline(timelineUuid)
    }
}

/**
 * assignNewDoctor as the block that callers pass to RelatedTimelineSyncService.runSynchronised, so
 * the link is written while no sync runs.
 */
class AssignNewDoctorCoroutine(
    private val doctorService: TimelineSync,
    private val timelineUuid: String,
    private val doctorUuid: String,
    private val isDeleted: Boolean
) : suspend () -> Unit {
    override suspend fun invoke() = doctorService.assignNewDoctor(timelineUuid, doctorUuid, isDeleted)
}
