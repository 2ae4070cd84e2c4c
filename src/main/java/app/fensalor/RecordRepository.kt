/*
 * Wraps the database's DAOs in typed get, insert and update helpers for eight record types. It
 * implements EntityStore<Any> by switching on variant to choose which DAO and type the generic
 * get, insert, update and delete reach. Variants 0 to 6 each map to one DAO; any other value,
 * negatives included, falls through to the vitals DAO. Each call runs its query at once, with
 * executeAsOneOrNull for single rows and executeAsList for lists.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.clinical.DoctorVisitLog
import app.clinical.MediaFileReference
import app.clinical.Medication
import app.clinical.Note
import app.clinical.SicknessEvent
import app.clinical.Symptom
import app.clinical.Vaccine
import app.clinical.Vitals

/**
 * Repository for uuid-keyed records. [variant] selects the DAO that the shared
 * members work on.
 */
class RecordRepository(
    val db: AppDatabase,
    val variant: Int
) : EntityStore<Any> {

    /**
     * Returns null when no row has this uuid; executeAsOneOrNull fails if more than one row does.
     */
    fun getDoctorVisitLog(uuid: String): DoctorVisitLog? = db.getSessionDao().observeByUuid(uuid).executeAsOneOrNull()
    fun insertDoctorVisitLog(doctorVisitLog: DoctorVisitLog) { db.getSessionDao().insert(doctorVisitLog) }
    fun updateDoctorVisitLog(doctorVisitLog: DoctorVisitLog) { db.getSessionDao().update(doctorVisitLog) }

    /**
     * Goes through getByTimelineUuid, not a uuid lookup, and the generic get reaches it for
     * variant 6, while delete for variant 6 calls deleteByUuid with the same string.
     */
    fun getNote(uuid: String): Vaccine? = db.getAppDao().getByTimelineUuid(uuid).executeAsOneOrNull()
    fun insertNote(item: Vaccine) { db.getAppDao().insert(item) }

    fun getMedicationByUUID(uuid: String): Medication? = db.getFeedbackDao().findByUuid(uuid).executeAsOneOrNull()
    fun insertMedication(medication: Medication) { db.getFeedbackDao().insert(medication) }
    fun updateMedication(medication: Medication) { db.getFeedbackDao().update(medication) }

    fun getTimelineEvent(uuid: String): Symptom? = db.getTokenDao().findByUuid(uuid).executeAsOneOrNull()
    fun insertTimelineEvent(item: Symptom) { db.getTokenDao().insert(item) }
    fun updateTimelineEvent(item: Symptom) { db.getTokenDao().update(item) }

    fun getTimelineItem(uuid: String): MediaFileReference? = db.getEventDao().observeByUuid(uuid).executeAsOneOrNull()
    fun insertTimelineItem(item: MediaFileReference) { db.getEventDao().insert(item) }
    /**
     * Returns an empty list when the timeline item has no media rows.
     */
    fun getTimelineItemsFor(timelineItemUuid: String): List<MediaFileReference> =
        db.getEventDao().observeByTimelineItem(timelineItemUuid).executeAsList()
    fun updateTimelineItem(item: MediaFileReference) { db.getEventDao().update(item) }
    /** The media rows of one timeline item (the compiled Java's name for getTimelineItemsFor). */
    fun findByItemUuid(itemUuid: String): List<MediaFileReference> = getTimelineItemsFor(itemUuid)

    fun getAppointment(uuid: String): Note? = db.getAnswerDao().findByUuid(uuid).executeAsOneOrNull()
    fun insertAppointment(item: Note) { db.getAnswerDao().insert(item) }
    fun updateAppointment(item: Note) { db.getAnswerDao().update(item) }

    fun getTimelineEntry(uuid: String): SicknessEvent? = db.getNoticeDao().observeByUuid(uuid).executeAsOneOrNull()
    fun insertTimelineEntry(item: SicknessEvent) { db.getNoticeDao().insert(item) }
    fun updateTimelineEntry(item: SicknessEvent) { db.getNoticeDao().update(item) }

    /**
     * Passes at as both bounds of findUnsyncedBetween, so the query asks about a single instant,
     * and more than one match makes executeAsOneOrNull fail.
     */
    fun getTimelineEntryAt(timelineUuid: String, at: Long): SicknessEvent? =
        db.getNoticeDao().findUnsyncedBetween(timelineUuid, at, at).executeAsOneOrNull()
    /**
     * Runs the same single-instant query through findBetween and returns every match instead of at
     * most one.
     */
    fun getTimelineEntriesAt(timelineUuid: String, at: Long): List<SicknessEvent> =
        db.getNoticeDao().findBetween(timelineUuid, at, at).executeAsList()

    /**
     * Marks deleted and unsynced the timeline's other sickness events that overlap the new
     * event's range (starting before its end and ending after its start).
     */
    fun deleteEventsInRange(timelineUuid: String, newEventStart: Long, newEventEnd: Long, excludeEventId: String?) {
        // The new event's end goes in the first bound and its start in the second. Each row except
        // excludeEventId is written back as a copy with isDeleted 1 and isSynced 0, one update per
        // row with no enclosing transaction, so a failure partway leaves the earlier rows already
        // marked.
        db.getNoticeDao().findBetween(timelineUuid, newEventEnd, newEventStart).executeAsList()
            .filter { it.uuid != excludeEventId }
            .forEach { db.getNoticeDao().update(it.copy(isDeleted = 1L, isSynced = 0L)) }
    }

    fun getAttachment(uuid: String): Vitals? = db.getQuestionListDao().getByUuid(uuid).executeAsOneOrNull()
    fun insertAttachment(item: Vitals) { db.getQuestionListDao().insert(item) }
    /**
     * Performs the same lookup as getAttachment under another name.
     */
    fun findByUuid(uuid: String): Vitals? = getAttachment(uuid)
    /** The timeline's vitals that are not marked deleted. */
    fun getForTimeline(timelineUuid: String): List<Vitals> = db.getQuestionListDao().getByName(timelineUuid).executeAsList()

    /**
     * Casts o to the variant's record type, so a mismatched object throws ClassCastException
     * before any DAO is touched; for example, variant 3 casts to Note and updates through the
     * answer DAO. Variant 6 and the fallback call their DAOs directly.
     */
    override fun update(o: Any) { when (variant) {
        0 -> updateDoctorVisitLog(o as DoctorVisitLog)
        1 -> updateTimelineItem(o as MediaFileReference)
        2 -> updateMedication(o as Medication)
        3 -> updateAppointment(o as Note)
        4 -> updateTimelineEntry(o as SicknessEvent)
        5 -> updateTimelineEvent(o as Symptom)
        6 -> db.getAppDao().update(o as Vaccine)
        else -> db.getQuestionListDao().update(o as Vitals)
    } }

    /**
     * The result's runtime type follows the variant: variant 5 yields a Symptom from the token
     * DAO, and variant 9 yields a Vitals.
     */
    override fun get(uuid: String): Any? = when (variant) {
        0 -> getDoctorVisitLog(uuid)
        1 -> getTimelineItem(uuid)
        2 -> getMedicationByUUID(uuid)
        3 -> getAppointment(uuid)
        4 -> getTimelineEntry(uuid)
        5 -> getTimelineEvent(uuid)
        6 -> getNote(uuid)
        else -> getAttachment(uuid)
    }
    /**
     * Uses the same variant-to-type mapping as get, and a wrongly typed o fails on the cast.
     */
    override fun insert(o: Any) { when (variant) {
        0 -> insertDoctorVisitLog(o as DoctorVisitLog)
        1 -> insertTimelineItem(o as MediaFileReference)
        2 -> insertMedication(o as Medication)
        3 -> insertAppointment(o as Note)
        4 -> insertTimelineEntry(o as SicknessEvent)
        5 -> insertTimelineEvent(o as Symptom)
        6 -> insertNote(o as Vaccine)
        else -> insertAttachment(o as Vitals)
    } }
    /**
     * Deletes through each DAO's deleteByUuid without reading the row first.
     */
    override fun delete(uuid: String) { when (variant) {
        0 -> db.getSessionDao().deleteByUuid(uuid)
        1 -> db.getEventDao().deleteByUuid(uuid)
        2 -> db.getFeedbackDao().deleteByUuid(uuid)
        3 -> db.getAnswerDao().deleteByUuid(uuid)
        4 -> db.getNoticeDao().deleteByUuid(uuid)
        5 -> db.getTokenDao().deleteByUuid(uuid)
        6 -> db.getAppDao().deleteByUuid(uuid)
        else -> db.getQuestionListDao().deleteByUuid(uuid)
    } }
    /**
     * Only variant 4 has its own query; every other variant returns the vitals rows from
     * getByName, the same rows getForTimeline gives.
     */
    fun getEntriesForTimeline(timelineUuid: String): List<Any> = when (variant) {
        4 -> db.getNoticeDao().observeByTimelineUuid(timelineUuid).executeAsList()
        else -> db.getQuestionListDao().getByName(timelineUuid).executeAsList()
    }
    /**
     * A null until picks the variant's open-ended query. Variants 0, 2, 3 and 5 have their own DAO
     * pair, and every other variant, 1 and 4 included, uses the app DAO. For example, variant 2
     * with from 1000 and until 2000 calls findByTimelineUuidRange(uuid, 1000, 2000), while a null
     * until calls findByTimelineUuidSince(uuid, 1000).
     */
    fun getEntriesFrom(timelineUuid: String, from: Long, until: Long?): List<Any> =
        when (variant) {
            0 -> if (until != null) db.getSessionDao().findBetween(timelineUuid, from, until).executeAsList()
                 else db.getSessionDao().getByUuidAndVersion(timelineUuid, from).executeAsList()
            2 -> if (until != null) db.getFeedbackDao().findByTimelineUuidRange(timelineUuid, from, until).executeAsList()
                 else db.getFeedbackDao().findByTimelineUuidSince(timelineUuid, from).executeAsList()
            3 -> if (until != null) db.getAnswerDao().findUpdatedInRange(timelineUuid, from, until).executeAsList()
                 else db.getAnswerDao().findSince(timelineUuid, from).executeAsList()
            5 -> if (until != null) db.getTokenDao().findByTimelineUuidRange(timelineUuid, from, until).executeAsList()
                 else db.getTokenDao().findByTimelineUuidSince(timelineUuid, from).executeAsList()
            else -> if (until != null) db.getAppDao().getByTimeRange(timelineUuid, from, until).executeAsList()
                 else db.getAppDao().getByTimelineUuidAndVersion(timelineUuid, from).executeAsList()
        }
    /**
     * Variant 0 uses the session DAO's observeUnsynced and variant 2 the feedback DAO's findAll;
     * every other variant reads the app DAO's getAll.
     */
    fun getAllEntries(): List<Any> = when (variant) {
        0 -> db.getSessionDao().observeUnsynced().executeAsList()
        2 -> db.getFeedbackDao().findAll().executeAsList()
        else -> db.getAppDao().getAll().executeAsList()
    }
    fun deleteAll() { when (variant) {
        0 -> db.getSessionDao().clear()
        1 -> db.getEventDao().clear()
        2 -> db.getFeedbackDao().deleteAll()
        3 -> db.getAnswerDao().deleteAll()
        4 -> db.getNoticeDao().clear()
        5 -> db.getTokenDao().deleteAll()
        6 -> db.getAppDao().clearAll()
        else -> db.getQuestionListDao().deleteAll()
    } }
    /**
     * A null timelineUuid matches no row (the DAOs compare with =), so nothing is deleted.
     */
    fun deleteByTimeline(timelineUuid: String?) { if (timelineUuid == null) return; when (variant) {
        // Variant 3 calls markDeleted rather than a delete, and variants 2 and 5 pass the timeline
        // uuid to deleteByMobileUuid.
        0 -> db.getSessionDao().deleteByTimelineUuid(timelineUuid)
        1 -> db.getEventDao().deleteByTimelineUuid(timelineUuid)
        2 -> db.getFeedbackDao().deleteByMobileUuid(timelineUuid)
        3 -> db.getAnswerDao().markDeleted(timelineUuid)
        4 -> db.getNoticeDao().deleteByTimelineUuid(timelineUuid)
        5 -> db.getTokenDao().deleteByMobileUuid(timelineUuid)
        6 -> db.getAppDao().deleteByTimelineUuid(timelineUuid)
        else -> db.getQuestionListDao().deleteByTimelineUuid(timelineUuid)
    } }
}
