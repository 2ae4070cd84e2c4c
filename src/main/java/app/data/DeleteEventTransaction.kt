/*
 * Soft-deletes one sickness event together with every item recorded for its key between startTime
 * and endTime. Each item table is searched by the same key and range, and each row found is
 * written back marked deleted and not synced. Notes also pass the flags on to the media files they
 * own. The event itself is then marked the same way by its id, and a log line is written; the
 * argument of invoke is not used.
 */
package app.data

class DeleteEventTransaction(
    private val db : EventDatabase,
    private val eventKey: String,
    private val startTime: Long,
    private val endTime: Long,
    private val eventId: String
) : kotlin.jvm.functions.Function1<Any?, Unit> {
    override fun invoke(tx: Any?) {
        db.temperatures.findInRange(eventKey, startTime,endTime)
            .forEach { db.temperatures.update(it.copy(isDeleted = 1L, isSynced = 0L)) }
        // Question lists keep these flags as Booleans, while the other tables use Long values of 1
        // and 0.
        db.questionLists.findInRange(eventKey, startTime,endTime)
            .forEach { db.questionLists.update(it.copy(isDeleted = true, isSynced = false)) }
        db.medications.findInRange(eventKey,startTime,endTime)
            .forEach { db.medications.update(it.copy(isDeleted = 1L, isSynced = 0L)) }
        db.symptoms.findInRange(eventKey, startTime,endTime)
            .forEach { db.symptoms.update(it.copy(isDeleted = 1L, isSynced = 0L)) }
        db.doctorVisits.findInRange(eventKey,startTime,endTime)
            .forEach { db.doctorVisits.update(it.copy(isDeleted = 1L, isSynced = 0L)) }
        // The files of a note are flagged before the note itself, using the note's uuid as the
        // owner key.
        db.notes.findInRange(eventKey,startTime,endTime).forEach {
            db.mediaFiles.findByOwner(it.uuid).forEach {  db.mediaFiles.update(it.copy(isDeleted = 1L, isSynced = 0L)) }
            db.notes.update(it.copy(isDeleted = 1L, isSynced = 0L))
        }

         // If no event has this id, the safe-call chain skips the update, but the items flagged
         // above stay deleted.
         db.sicknessEvents.findById(eventId)?.copy(isSynced = 0L,isDeleted = 1L)?.let {
             db.sicknessEvents.update(it)
        }

        db.logger.log("event deleted with its items")
    }
}
