/*
 * Attaches the given doctors to a timeline, saves the resulting items and touches their timelines
 * in one transaction.
 */
package app.data

import app.timeline.event.Doctor

suspend fun TimelineSync.assignProfilesForNewDoctor(
    timelineUuid: String,
    doctors: List<Doctor>
) {
    db.transaction(false) {
        val items = attachDoctor(timelineUuid, doctors)
        saveItems(items)
        this@assignProfilesForNewDoctor.touchTimelines(doctors)
    }
}
