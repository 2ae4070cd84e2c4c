package app.fensalor

import app.clinical.AppDatabase
import app.clinical.Timeline
import app.clinical.TimelineDoctor
import app.timeline.event.Doctor

class TimelineEntryRepository(
    internal val database: AppDatabase,
) {

    fun delete(uuid: String) {
        database.getPreferenceDao().deleteById(uuid)
    }

    fun getByTimeline(timelineUuid: String): List<TimelineDoctor> {
        return database.getPreferenceDao().findByTimeline(timelineUuid).executeAsList()
    }

    /**
     * Entries with a null doctorUuid are dropped. A doctorUuid with no reminder row still yields a
     * Doctor whose doctor is null.
     */
    fun toEntries(timeline: Timeline): List<Doctor> {
        return database.getPreferenceDao().findEntriesByTimeline(timeline.uuid).executeAsList().mapNotNull {

            it.doctorUuid?.let { doctorUuid ->
                Doctor(
                    uuid = it.uuid,
                    timeline = timeline,
                    doctor = database.getReminderDao().getByUuid(doctorUuid).executeAsOneOrNull(),
                    isPrimary = it.isPrimary == 1L,
                )
            }
        }
    }

    /**
     * The mark-deleted transactions also write their flag changes back through this call.
     */
    fun insert(entry: TimelineDoctor) {
        database.getPreferenceDao().insert(entry)
    }
}
