package app.data

import app.clinical.AppDatabase
import app.clinical.DoctorVisitLog
import app.clinical.MediaFileReference
import app.clinical.Medication
import app.clinical.Note
import app.clinical.SicknessEvent
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement
import app.device3.AppLogger
import app.fensalor.MedicineRepository
import app.timeline.event.QuestionListRecord

/**
 * The stores that DeleteEventTransaction works on: one per kind of timeline item, each reading the
 * items of a timeline between two timestamps and writing one item back.
 */
class EventDatabase(
    val database: AppDatabase,
    private val questionListRepository: MedicineRepository,
    private val appLogger: AppLogger
) {

    /** Reads a timeline's items in a range (both bounds given) and writes one item back. */
    class RangeStore<T>(
        private val find: (String, Long, Long) -> List<T>,
        private val save: (T) -> Unit
    ) {
        fun findInRange(timelineUuid: String, start: Long, end: Long): List<T> = find(timelineUuid, start, end)
        fun update(item: T) = save(item)
    }

    val temperatures = RangeStore<TemperatureMeasurement>(
        { uuid, start, end -> database.getSettingsDao().getByOwnerInRange(uuid, start, end).executeAsList() },
        { database.getSettingsDao().update(it) })

    val questionLists = RangeStore<QuestionListRecord>(
        { uuid, start, end -> questionListRepository.getByTimeline(uuid, start, end) },
        { questionListRepository.update(it) })

    val medications = RangeStore<Medication>(
        { uuid, start, end -> database.getFeedbackDao().findByTimelineUuidRange(uuid, start, end).executeAsList() },
        { database.getFeedbackDao().update(it) })

    val symptoms = RangeStore<Symptom>(
        { uuid, start, end -> database.getTokenDao().findByTimelineUuidRange(uuid, start, end).executeAsList() },
        { database.getTokenDao().update(it) })

    val doctorVisits = RangeStore<DoctorVisitLog>(
        { uuid, start, end -> database.getSessionDao().findBetween(uuid, start, end).executeAsList() },
        { database.getSessionDao().update(it) })

    val notes = RangeStore<Note>(
        { uuid, start, end -> database.getAnswerDao().findInRange(uuid, start, end).executeAsList() },
        { database.getAnswerDao().update(it) })

    /** Media files are found by the item they are attached to. */
    val mediaFiles = MediaFiles()

    inner class MediaFiles {
        fun findByOwner(timelineItemUuid: String): List<MediaFileReference> =
            database.getEventDao().observeByTimelineItem(timelineItemUuid).executeAsList()
        fun update(item: MediaFileReference) = database.getEventDao().update(item)
    }

    val sicknessEvents = SicknessEvents()

    inner class SicknessEvents {
        fun findById(uuid: String): SicknessEvent? = database.getNoticeDao().observeByUuid(uuid).executeAsOneOrNull()
        fun update(item: SicknessEvent) = database.getNoticeDao().update(item)
    }

    val logger = Logger()

    inner class Logger {
        fun log(message: String) = appLogger.logDebug(message)
    }
}

/** A note's uuid by the lower-case name that the item stores use. */
internal val Note.uuid: String get() = UUID
