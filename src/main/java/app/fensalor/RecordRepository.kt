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

    fun getDoctorVisitLog(uuid: String): DoctorVisitLog? = db.doctorVisitLogDao.get(uuid).awaitOrNull()
    fun insertDoctorVisitLog(doctorVisitLog: DoctorVisitLog) { db.doctorVisitLogDao.insert(doctorVisitLog) }
    fun updateDoctorVisitLog(doctorVisitLog: DoctorVisitLog) { db.doctorVisitLogDao.update(doctorVisitLog) }

    /**
     * Works on the vaccine DAO; get and insert use it for variant 6.
     */
    fun getNote(uuid: String): Vaccine? = db.vaccineDao.get(uuid).awaitOrNull()
    fun insertNote(item: Vaccine) { db.vaccineDao.insert(item) }

    fun getMedicationByUUID(uuid: String): Medication? = db.medicationDao.get(uuid).awaitOrNull()
    fun insertMedication(medication: Medication) { db.medicationDao.insert(medication) }
    fun updateMedication(medication: Medication) { db.medicationDao.update(medication) }

    /**
     * Works on the symptom DAO; used for variant 5.
     */
    fun getTimelineEvent(uuid: String): Symptom? = db.symptomDao.get(uuid).awaitOrNull()
    fun insertTimelineEvent(item: Symptom) { db.symptomDao.insert(item) }
    fun updateTimelineEvent(item: Symptom) { db.symptomDao.update(item) }

    /**
     * Works on media file references; used for variant 1.
     */
    fun getTimelineItem(uuid: String): MediaFileReference? = db.mediaFileReferenceDao.get(uuid).awaitOrNull()
    fun insertTimelineItem(item: MediaFileReference) { db.mediaFileReferenceDao.insert(item) }
    fun getTimelineItemsFor(timelineItemUuid: String): List<MediaFileReference> =
        db.mediaFileReferenceDao.findByTimelineItem(timelineItemUuid).await()
    fun updateTimelineItem(item: MediaFileReference) { db.mediaFileReferenceDao.update(item) }

    /**
     * Works on the note DAO; used for variant 3.
     */
    fun getAppointment(uuid: String): Note? = db.noteDao.get(uuid).awaitOrNull()
    fun insertAppointment(item: Note) { db.noteDao.insert(item) }
    fun updateAppointment(item: Note) { db.noteDao.update(item) }

    /**
     * Works on sickness events; used for variant 4.
     */
    fun getTimelineEntry(uuid: String): SicknessEvent? = db.sicknessEventDao.get(uuid).awaitOrNull()
    fun insertTimelineEntry(item: SicknessEvent) { db.sicknessEventDao.insert(item) }
    fun updateTimelineEntry(item: SicknessEvent) { db.sicknessEventDao.update(item) }

    /**
     * The same at is passed as both bounds of the DAO query.
     */
    fun getTimelineEntryAt(timelineUuid: String, at: Long): SicknessEvent? =
        db.sicknessEventDao.getEntryAt(timelineUuid, at, at).awaitOrNull()
    fun getTimelineEntriesAt(timelineUuid: String, at: Long): List<SicknessEvent> =
        db.sicknessEventDao.getEntriesAt(timelineUuid, at, at).await()

    /**
     * Works on the vitals DAO, which every variant outside 0..6 falls back to.
     */
    fun getAttachment(uuid: String): Vitals? = db.vitalsDao.get(uuid).awaitOrNull()
    fun insertAttachment(item: Vitals) { db.vitalsDao.insert(item) }

    /**
     * Mapping: 0 doctor visit logs, 1 media file references, 2 medications, 3 notes, 4 sickness
     * events, 5 symptoms, 6 vaccines, any other value vitals. The object must be the variant's
     * type, or the cast throws ClassCastException.
     */
    override fun updateRecord(o: Any) { when (variant) {
        0 -> updateDoctorVisitLog(o as DoctorVisitLog)
        1 -> updateTimelineItem(o as MediaFileReference)
        2 -> updateMedication(o as Medication)
        3 -> updateAppointment(o as Note)
        4 -> updateTimelineEntry(o as SicknessEvent)
        5 -> updateTimelineEvent(o as Symptom)
        6 -> db.vaccineDao.update(o as Vaccine)
        else -> db.vitalsDao.update(o as Vitals)
    } }

    /**
     * Returns the variant's entity type as Any, so callers must cast the result.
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
    override fun insertRecord(o: Any) { when (variant) {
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
     * Deletes by uuid from the variant's table only.
     */
    override fun delete(uuid: String) { when (variant) {
        0 -> db.doctorVisitLogDao.delete(uuid)
        1 -> db.mediaFileReferenceDao.delete(uuid)
        2 -> db.medicationDao.delete(uuid)
        3 -> db.noteDao.delete(uuid)
        4 -> db.sicknessEventDao.delete(uuid)
        5 -> db.symptomDao.delete(uuid)
        6 -> db.vaccineDao.delete(uuid)
        else -> db.vitalsDao.delete(uuid)
    } }
    /**
     * Only variant 4 reads sickness events; every other variant reads vitals.
     */
    fun getEntriesForTimeline(timelineUuid: String): List<Any> = when (variant) {
        4 -> db.sicknessEventDao.findByTimeline(timelineUuid).await()
        else -> db.vitalsDao.findByTimeline(timelineUuid).await()
    }
    /**
     * A null until reads everything from from onward. Variants other than 0, 2, 3 and 5 read
     * vaccines.
     */
    fun getEntriesFrom(timelineUuid: String, from: Long, until: Long?): List<Any> =
        when (variant) {
            0 -> if (until != null) db.doctorVisitLogDao.getRange(timelineUuid, from, until).await()
                 else db.doctorVisitLogDao.getSince(timelineUuid, from).await()
            2 -> if (until != null) db.medicationDao.getRange(timelineUuid, from, until).await()
                 else db.medicationDao.getSince(timelineUuid, from).await()
            3 -> if (until != null) db.noteDao.getRange(timelineUuid, from, until).await()
                 else db.noteDao.getSince(timelineUuid, from).await()
            5 -> if (until != null) db.symptomDao.getRange(timelineUuid, from, until).await()
                 else db.symptomDao.getSince(timelineUuid, from).await()
            else -> if (until != null) db.vaccineDao.getRange(timelineUuid, from, until).await()
                 else db.vaccineDao.getSince(timelineUuid, from).await()
        }
    /**
     * Variant 0 reads doctor visit logs and 2 reads medications; every other variant reads
     * vaccines.
     */
    fun getAllEntries(): List<Any> = when (variant) {
        0 -> db.doctorVisitLogDao.getAll().await()
        2 -> db.medicationDao.getAll().await()
        else -> db.vaccineDao.getAll().await()
    }
    /**
     * Clears only the table the variant selects.
     */
    fun deleteAll() { when (variant) {
        0 -> db.doctorVisitLogDao.deleteAll()
        1 -> db.mediaFileReferenceDao.deleteAll()
        2 -> db.medicationDao.deleteAll()
        3 -> db.noteDao.deleteAll()
        4 -> db.sicknessEventDao.deleteAll()
        5 -> db.symptomDao.deleteAll()
        6 -> db.vaccineDao.deleteAll()
        else -> db.vitalsDao.deleteAll()
    } }
    /**
     * A null timelineUuid is passed on to the DAO unchanged.
     */
    fun deleteByTimeline(timelineUuid: String?) { when (variant) {
        0 -> db.doctorVisitLogDao.deleteByTimeline(timelineUuid)
        1 -> db.mediaFileReferenceDao.deleteByTimeline(timelineUuid)
        2 -> db.medicationDao.deleteByTimeline(timelineUuid)
        3 -> db.noteDao.deleteByTimeline(timelineUuid)
        4 -> db.sicknessEventDao.deleteByTimeline(timelineUuid)
        5 -> db.symptomDao.deleteByTimeline(timelineUuid)
        6 -> db.vaccineDao.deleteByTimeline(timelineUuid)
        else -> db.vitalsDao.deleteByTimeline(timelineUuid)
    } }
}
