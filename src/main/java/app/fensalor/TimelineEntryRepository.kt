package app.fensalor

import app.clinical.AppDatabase
import app.clinical.Timeline
import app.clinical.TimelineDoctor
import app.timeline.event.Doctor

class TimelineEntryRepository(
    internal val database: AppDatabase,
) {

    fun delete(uuid: String) {
        database.getPreferenceDao().deleteByParent(uuid)
    }

    /** The doctors linked to the stored timeline of that uuid (toEntries); none for an unknown uuid. */
    fun findByTimeline(timelineUuid: String): List<Doctor> =
        database.getQuestionDao().findByUuid(timelineUuid).executeAsOneOrNull()?.let { toEntries(it) } ?: emptyList()

    fun getByTimeline(timelineUuid: String): List<TimelineDoctor> {
        return database.getPreferenceDao().findByName(timelineUuid).executeAsList()
    }

    /**
     * Entries with a null doctorUuid are dropped. A doctorUuid with no reminder row still yields a
     * Doctor whose doctor is null.
     */
    fun toEntries(timeline: Timeline): List<Doctor> {
        return database.getPreferenceDao().findByParent(timeline.uuid).executeAsList().mapNotNull {

            it.doctorUUID?.let { doctorUuid ->
                Doctor(
                    uuid = it.UUID,
                    timeline = timeline,
                    doctor = database.getReminderDao().getByUuid(doctorUuid).executeAsOneOrNull(),
                    isPrimary = it.isPrimary == 1L,
                )
            }
        }
    }

    /**
     * The mark-deleted transactions also write their flag changes back through this call, so it
     * takes the DAO's replacing path.
     */
    fun insert(entry: TimelineDoctor) {
        database.getPreferenceDao().update(entry)
    }

    /** Every stored timeline-doctor link. */
    fun getAll(): List<TimelineDoctor> = database.getPreferenceDao().getAll().executeAsList()
}
