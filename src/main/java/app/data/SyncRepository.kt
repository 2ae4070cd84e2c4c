/*
 * Moves a timeline entry to another timeline by soft-deleting it and writing a copy under a fresh
 * uuid, all in one database transaction, then asks SyncNotifier to start a sync. reassign
 * dispatches on the runtime class of the event's item, and each handled type goes through its own
 * repository. Some branches also move related rows: questions, media or a reminder. reassign is
 * the only method, and its branches share the repositories and the logger.
 */
package app.data

import app.analytics.AnalyticsRequest
import app.clinical.AppDatabase
import app.clinical.DoctorVisitLog
import app.clinical.Medication
import app.clinical.Note
import app.clinical.Symptom
import app.clinical.TemperatureMeasurement
import app.fensalor.MedicineRepository
import app.fensalor.RecordRepository
import app.fensalor.TimelineItemRepository
import app.fensalor.UuidRepository
import app.device3.AppLogger
import app.timeline.event.QuestionListRecord
import app.timeline.event.TimelineEvent
import com.peldero.bfc.database.model.Question
import java.util.UUID

class SyncRepository(
    private val database: AppDatabase,
    private val reminderDao: TimelineItemRepository,
    private val itemDao: RecordRepository,
    private val questionDao: MedicineRepository,
    private val eventDao: RecordRepository,
    private val itemDao2: RecordRepository,
    private val timelineItemDao: RecordRepository,
    private val reassignDao: RecordRepository,
    private val remindersDao: UuidRepository,
    private val timelineDao: AnalyticsRequest,
    private val notifier: SyncNotifier,
    private val logger: AppLogger,
) {

    /**
     * Returns null and writes nothing when the target is the event's own timeline; otherwise it
     * returns the new uuid. The uuid is returned and a sync is started even when no branch handles
     * the item's type, in which case no row is written.
     */
    fun reassign(
        timelineEvent: TimelineEvent<*>,
        targetTimelineUuid: String
    ): String? {
        if (targetTimelineUuid == timelineEvent.timelineUuid) return null
        val entity: Any? = timelineEvent.item
        // One timestamp and one new uuid serve every row written in this call, so the deleted
        // original and its copy carry the same lastUpdateTimestamp.
        val timestamp = System.currentTimeMillis()
        val newUuid = UUID.randomUUID().toString()
        // The item is marked deleted in its timeline and copied under a new uuid into the target timeline
        database.transaction(false) {
            // Each branch writes the deleted original first, then the copy. Both have their synced
            // flag cleared.
            when (entity) {
                is Note -> {
                    itemDao.insertAppointment(
                        entity.copy(
                            isDeleted = 1,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0
                        )
                    )
                    itemDao.updateAppointment(
                        entity.copy(
                            UUID = newUuid,
                            timelineUUID = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0
                        )
                    )
                }

                is QuestionListRecord -> {
                    questionDao.update(
                        entity.copy(
                            isDeleted = true,
                            lastUpdateTimestamp = timestamp,
                            isSynced = false
                        )
                    )
                    // Questions are cloned with fresh uuids and pointed at newUuid, keeping text,
                    // check state, answer and index. The deleted list keeps its original
                    // questions. A list of 3 questions yields 3 new question uuids.
                    val newQuestions = entity.questions.map {
                        Question(
                            uuid = UUID.randomUUID().toString(),
                            questionListUuid = newUuid,
                            question = it.question,
                            isChecked = it.isChecked,
                            answer = it.answer,
                            index = it.index
                        )
                    }
                    questionDao.insert(
                        entity.copy(
                            UUID = newUuid,
                            timelineUUID = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = false,
                            questions = newQuestions
                        )
                    )
                }

                is Symptom -> {
                    // Media rows linked to the symptom are moved first. Each gets a deleted copy
                    // plus a copy with its own random uuid, the target timeline and newUuid as its
                    // parent. A symptom with 2 media gives 4 media writes before the 2 symptom
                    // writes.
                    val mediaList = eventDao.getTimelineItemsFor(entity.UUID)
                    mediaList.forEach { media ->
                        eventDao.insertTimelineItem(
                            media.copy(
                                isDeleted = 1,
                                lastUpdateTimestamp = timestamp,
                                isSynced = 0,
                            )
                        )
                        eventDao.updateTimelineItem(
                            media.copy(
                                uuid = UUID.randomUUID().toString(),
                                timelineUuid = targetTimelineUuid,
                                lastUpdateTimestamp = timestamp,
                                isSynced = 0,
                                timelineItemUuid = newUuid,
                            )
                        )
                    }
                    itemDao2.insertTimelineEvent(
                        entity.copy(
                            isDeleted = 1,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    itemDao2.updateTimelineEvent(
                        entity.copy(
                            UUID = newUuid,
                            timelineUuid = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                }

                is TemperatureMeasurement -> {
                    reminderDao.update(
                        entity.copy(
                            isDeleted = 1,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    reminderDao.insert(
                        entity.copy(
                            uuid = newUuid,
                            timelineUuid = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    // Any exception from moveItem or setTargetTimeline is only logged and does not
                    // leave the transaction block. The three log lines are written only if both
                    // calls return.
                    try {
                        timelineDao.moveItem(entity.uuid, timelineEvent.timelineUuid)
                        timelineDao.setTargetTimeline(targetTimelineUuid)

                        logger.logInfo("RASS: REASSIGNING!")
                        logger.logInfo("RASS: old, deleted: ${entity.uuid}, timeline: ${timelineEvent.timelineUuid}")
                        logger.logInfo("RASS: new, created: ${newUuid}, timeline: $targetTimelineUuid")
                    } catch (e: Exception) {
                        logger.logException(e)
                    }
                }

                is Medication -> {
                    timelineItemDao.insertMedication(
                        entity.copy(
                            isDeleted = 1,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    timelineItemDao.updateMedication(
                        entity.copy(
                            UUID = newUuid,
                            timelineUuid = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                }

                is DoctorVisitLog -> {
                    reassignDao.insertDoctorVisitLog(
                        entity.copy(
                            isDeleted = 1,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    reassignDao.updateDoctorVisitLog(
                        entity.copy(
                            uuid = newUuid,
                            timelineUuid = targetTimelineUuid,
                            lastUpdateTimestamp = timestamp,
                            isSynced = 0,
                        )
                    )
                    // A reminder stored under the old visit uuid, if any, keeps its own uuid but
                    // is moved to the target timeline and linked to newUuid. It is neither
                    // soft-deleted nor copied. With no such reminder this step does nothing.
                    remindersDao.getByUuid(entity.uuid)?.let { oldReminder ->
                        val d = oldReminder.copy(
                            timelineUuid = targetTimelineUuid,
                            doctorVisitUuid = newUuid,
                        )
                        remindersDao.updateReminder(d)
                    }
                }

                else -> null
            }
        }
        // Runs after the transaction block returns, so the sync starts once the writes are done.
        // It also runs when no branch matched.
        notifier.refreshSyncState()
        return newUuid
    }
}
