package app.symptom2

import app.clinical.AppDatabase
import app.clinical.DoctorVisitLog
import app.clinical.MediaFileReference
import app.clinical.Medication
import app.clinical.Note
import app.clinical.SicknessEvent
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement
import app.clinical.Vaccine
import app.data.TimelineRepository
import app.fensalor.MedicineRepository
import app.timeline.event.QuestionListRecord
import app.time.Timestamp
import java.time.Clock

/**
 * The timeline's item stores by kind, in the form TimelinePresenter reads and writes them: each
 * store finds one record by uuid and writes one record back, on the database that the
 * repository's stores share.
 */
class TimelineStores(private val repository: TimelineRepository) {

    private val db: AppDatabase get() = repository.notes.db

    val notes = Notes()
    inner class Notes {
        fun getNote(uuid: String): Note? = db.getAnswerDao().findByUuid(uuid).executeAsOneOrNull()
        fun update(note: Note) = db.getAnswerDao().update(note)
    }

    val questionLists = QuestionLists()
    inner class QuestionLists {
        private val store: MedicineRepository get() = repository.questionLists
        fun getQuestionList(uuid: String): QuestionListRecord? = store.get(uuid)
        fun update(list: QuestionListRecord) = store.update(list)
    }

    val symptoms = Symptoms()
    inner class Symptoms {
        fun getSymptom(uuid: String): Symptom? = db.getTokenDao().findByUuid(uuid).executeAsOneOrNull()
        fun update(symptom: Symptom) = db.getTokenDao().update(symptom)
    }

    /** Media files by the item they are attached to. */
    val eventLogger = MediaFiles()
    inner class MediaFiles {
        fun getMediaFiles(timelineItemUuid: String): List<MediaFileReference> =
            db.getEventDao().observeByTimelineItem(timelineItemUuid).executeAsList()
    }

    val sicknessEvents = SicknessEvents()
    inner class SicknessEvents {
        fun getSicknessEvent(uuid: String): SicknessEvent? = db.getNoticeDao().observeByUuid(uuid).executeAsOneOrNull()
        fun update(event: SicknessEvent) = db.getNoticeDao().update(event)
    }

    val temperatures = Temperatures()
    inner class Temperatures {
        fun getTemperature(uuid: String): TemperatureMeasurement? = db.getSettingsDao().getByUuid(uuid).executeAsOneOrNull()
        fun update(measurement: TemperatureMeasurement) = db.getSettingsDao().update(measurement)
    }

    val medications = Medications()
    inner class Medications {
        fun getMedication(uuid: String): Medication? = db.getFeedbackDao().findByUuid(uuid).executeAsOneOrNull()
        fun update(medication: Medication) = db.getFeedbackDao().update(medication)
    }

    val doctorVisits = DoctorVisits()
    inner class DoctorVisits {
        fun getDoctorVisitLog(uuid: String): DoctorVisitLog? = db.getSessionDao().observeByUuid(uuid).executeAsOneOrNull()
        fun update(visit: DoctorVisitLog) = db.getSessionDao().update(visit)
    }

    val vaccines = Vaccines()
    inner class Vaccines {
        /** The vaccine DAO's getByTimelineUuid selects by the vaccine's own UUID. */
        fun getVaccine(uuid: String): Vaccine? = db.getAppDao().getByTimelineUuid(uuid).executeAsOneOrNull()
        fun update(vaccine: Vaccine) = db.getAppDao().update(vaccine)
    }

    val timelines = Timelines()
    inner class Timelines {
        /**
         * Flags the timeline as changed: it is marked unsynced with a new update time, so the next
         * sync uploads it. Nothing happens without a uuid or a stored timeline.
         */
        fun markChanged(timelineUuid: String?) {
            val uuid = timelineUuid ?: return
            val timeline = repository.timelines.get(uuid) ?: return
            repository.timelines.update(
                timeline.copy(isSynced = 0L, lastUpdateTimestamp = Timestamp(Clock.systemUTC().instant()).toEpochMillis())
            )
        }
    }

    /** Change signal after a write: the sync state is refreshed, as after the repository's own updates. */
    val events = Events()
    inner class Events {
        fun onChanged() = repository.changeTracker.refreshSyncState()
    }

    /** Soft-deletes a media file and removes its stored file (TimelineRepository.deleteMediaFile). */
    fun deleteMediaFile(uuid: String) = repository.deleteMediaFile(uuid)
}
