/*
 * Applied as the body of a transaction, it ignores its argument, reads the doctor's stored
 * timeline links, attaches the doctor to the incoming records, reconciles both lists, then marks
 * every referenced timeline changed and unsynced.
 */
package app.data

import app.timeline.event.Doctor

class DoctorTimelineTransaction(
    val owner: TimelineSync,                          // the outer TimelineSync class holding helper deps.
    val doctorUuid: String,                           // target doctor identifier
    val records: List<Doctor>                         // incoming records
) : Function1<Any, Unit> {
    override fun invoke(transaction: Any) {
        val existing = owner.repository.database.getPreferenceDao()
            .findByGroup(doctorUuid).executeAsList()
        owner.reconcile(
            withAnchors = owner.attachDoctor(doctorUuid, records),
            stored = existing
        )
        owner.touchTimelines(records)
    }
}
