package app.data

import app.clinical.SicknessEvent
import app.mapper.toQuestionListRecord as toModel
import java.util.UUID
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import app.fensalor.MedicineRepository
import app.fensalor.RecordRepository
import app.fensalor.TimelineItemRepository
import resources.ResourceLookup
import app.support2.AvatarCacheStore

/**
 * UpdateRequest is a utility class that fills gaps, merges sicknesses and
 * wrap not captured  data with event to display them properly in the timeline.
 *
 * @property repo [RecordRepository] for CRUD operations with the timeline.
 * @property sessionRepo [TimelineItemRepository] for CRUD operations with the
 * session temperatures.
 * @property heightRepo [RecordRepository] for CRUD operations with the height.
 * @property weightRepo [RecordRepository] for CRUD operations with the weight.
 * @property sicknessRepo [MedicineRepository] for CRUD operations with the sickness.
 * @property activityRepo [RecordRepository] for CRUD operations with the activities.
 * @property tracer [AvatarCacheStore] to log and collect the stats.
 * @property strings [ResourceLookup] for localize strings.
 */

open class UpdateRequest(
    val repo: RecordRepository,
    val sessionRepo: TimelineItemRepository,
    val heightRepo: RecordRepository,
    val weightRepo: RecordRepository,
    val sicknessRepo: MedicineRepository,
    val activityRepo: RecordRepository,
    val sleepRepo: RecordRepository,
    val tracer: AvatarCacheStore,
    val strings: ResourceLookup,
    val settings: TimelineLogger,
) {

    /** After a sync, closes the gaps between the timeline's sickness events (CloseGapsTask). */
    fun syncPostProcessing(timelineUuid: String) = CloseGapsTask(this, timelineUuid).invoke()

    /**
     * Fill gaps between two events or somewhere next to it.
     * @param userUuid the user uuid.
     * @property start period start time.
     * @property end period end time.
     */
    fun fillGaps(userUuid: String, start: Long, end: Long) {
        // entryFrom is the smallest and entryTo the largest timestamp returned by the six table
        // queries; either missing means no gap event.
        val entryFrom = findNearestEnd(userUuid, start, end) ?: return
        val entryTo = findNearestStart(userUuid, start, end) ?: return

        // isWithinTwoWeeks is true only for times older than 14 days, so recent gaps are left
        // alone.
        if (!isWithinTwoWeeks(entryFrom) || !isWithinTwoWeeks(entryTo)) return

        var nextDay = entryFrom - 1L
        var nextNightDay = entryTo + 1L

        // When both neighbours fall on the same local day, the event is widened to that whole day,
        // 00:00:00 to 23:59:59.
        if (startOfDay(nextDay) == startOfDay(nextNightDay)) {
            nextDay = startOfDay(nextDay)
            nextNightDay = endOfDay(nextNightDay)
        }

        // If an existing entry already covers a bound, fall back to 1 ms outside the found
        // timestamp so the new event does not start or end inside it.
        val from = if (repo.getTimelineEntryAt(userUuid, nextDay) != null) {
            entryFrom - 1L
        } else {
            nextDay
        }

        val to = if (repo.getTimelineEntryAt(userUuid, nextNightDay) != null) {
            entryTo + 1L
        } else {
            nextNightDay
        }

        val dur = SicknessEvent(
            UUID.randomUUID().toString(),
            strings.getString("default_event_name"),
            userUuid,
            from,
            to,
            0L,
            Clock.System.now().toEpochMilliseconds(),
            0L,
            0L,
            0L,
        )
        repo.updateTimelineEntry(dur)
    }

    /**
     * Merge the given event with all found duplicates.
     * It finds existing events overlapping with the given event by time and
     * could existing event by removing unchanged events
     * or cutting by duration the given or the existing one (only the newer one, based on the lastUpdateTimestamp).
     *
     * @param userUuid the user uuid.
     * @param event the timeline event.
     */
    fun mergeEvent(userUuid: String, event: SicknessEvent) {
        for (it in repo.getEntriesForTimeline(userUuid).filterIsInstance<SicknessEvent>()) {
            if (it.uuid == event.uuid) continue

            // Identical period but the other entry is newer: the given event is soft-deleted,
            // marked unsynced, and the scan stops, so no further entries are deleted.
            if (event.startTimestamp!! == it.startTimestamp && event.endTimestamp!! == it.endTimestamp!! && it.lastUpdateTimestamp!! > event.lastUpdateTimestamp!!) {
                repo.insertTimelineEntry(event.copy(isSynced = 0L, isDeleted = 1L))
                break
            }

            // existing event lies within the given one
            if (event.startTimestamp!! <= it.startTimestamp!! && event.endTimestamp!! >= it.endTimestamp!!) {
                // Bounds are inclusive, so an older entry with the exact same period is also
                // soft-deleted here.
                repo.insertTimelineEntry(it.copy(isDeleted = 1L, isSynced = 0L))
            }
        }

        // Trimming runs only while the stored copy of the event is not deleted; an unstored event
        // yields null and is skipped.
        if (repo.getTimelineEntry(event.uuid)?.isDeleted == 0L) {
            // Entries covering the event's end now start 1 ms before findNearestEnd(event end,
            // their end); when that finds nothing they stay unchanged.
            repo.getTimelineEntriesAt(userUuid, event.endTimestamp!!).forEach { it ->
                val end = findNearestEnd(userUuid, event.endTimestamp!!, it.endTimestamp!!) ?: return@forEach
                repo.insertTimelineEntry(it.copy(startTimestamp = end - 1L, isSynced = 0L))
            }
            // Likewise, entries covering the event's start now end 1 ms after
            // findNearestStart(their start, event start).
            repo.getTimelineEntriesAt(userUuid, event.startTimestamp!!).forEach { it ->
                val start = findNearestStart(userUuid, it.startTimestamp!!, event.startTimestamp!!) ?: return@forEach
                repo.insertTimelineEntry(it.copy(endTimestamp = start + 1L, isSynced = 0L))
            }
        }
    }

    /**
     * After a sickness event changed from [previous] to [updated], fills the spans it gave up
     * and merges it with the events it now overlaps (see PageRangeCheck).
     */
    fun fixSicknessEventsSequenceAfterUpdate(updated: SicknessEvent, previous: SicknessEvent, timelineUuid: String) {
        PageRangeCheck(updated, previous, this, timelineUuid).invoke()
    }

    /**
     * Finds nearest event end timestamp to the given.
     */
    fun findNearestEnd(userUuid: String, start: Long, end: Long): Long? {
        // Takes at most one candidate per table (session, height, weight, sickness, activity,
        // sleep); rows without userCreatedTimestamp are ignored.
        val vitalsEndTimestamp = mutableListOf<Long>()

        sessionRepo.database.getSettingsDao().getUnsyncedInRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }
        heightRepo.db.getSessionDao().findInCloudBetween(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }
        weightRepo.db.getFeedbackDao().findByMobileUuidRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }
        sicknessRepo.database.getPendingVaccinationDao().getByTimeRangeSynced(userUuid, start, end).executeAsOneOrNull()?.toModel(emptyList())?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }
        activityRepo.db.getAnswerDao().findByOwnerInRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }
        sleepRepo.db.getTokenDao().findByMobileUuidRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsEndTimestamp.add(it)
        }

        return when (vitalsEndTimestamp.size) {
            0 -> null // in case we can't find vitals that's totally fine.
            1 -> vitalsEndTimestamp[0]
            else -> vitalsEndTimestamp.sorted()[0]
        }
    }

    /**
     * Finds nearest event start timestamp to the given.
     */
    fun findNearestStart(userUuid: String, start: Long, end: Long): Long? {
        val vitalsStartTimestamp = mutableListOf<Long>()

        sessionRepo.database.getSettingsDao().getByOwnerSince(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }
        heightRepo.db.getSessionDao().findLocalBetween(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }
        weightRepo.db.getFeedbackDao().findByUuidRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }
        sicknessRepo.database.getPendingVaccinationDao().getByDeviceAndTime(userUuid, start, end).executeAsOneOrNull()?.toModel(emptyList())?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }
        activityRepo.db.getAnswerDao().findInRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }
        sleepRepo.db.getTokenDao().findByUuidRange(userUuid, start, end).executeAsOneOrNull()?.userCreatedTimestamp?.also {
            vitalsStartTimestamp.add(it)
        }

        return when (vitalsStartTimestamp.size) {
            0 -> null // in case we can't find vitals that's totally fine.
            1 -> vitalsStartTimestamp[0]
            else -> vitalsStartTimestamp.sortedDescending()[0]
        }
    }

    /**
     * Whether the given time lies more than two weeks in the past.
     */
    fun isWithinTwoWeeks(start: Long): Boolean {
        // 14 days = 2*7*24*60*60*1000 = 1,209,600,000 ms, still below Int.MAX_VALUE, so the Int
        // product does not overflow. True means strictly older than that.
        return start < (Clock.System.now().toEpochMilliseconds() - 2 * 7 * 24 * 60 * 60 * 1000)
    }

    fun fillSicknessGap(userUuid: String, timestamp: Long) {
        tracer.logExecutionTime("wrapItemInSicknessEventIfNeeded") {
            // Measurements from the last 14 days are never wrapped.
            if (!isWithinTwoWeeks(timestamp)) return@logExecutionTime

            val record = repo.getTimelineEntryAt(userUuid, timestamp)
            if (record != null) return@logExecutionTime // found sickness covering the given measurement time, skipping

            val dayStart = startOfDay(timestamp)
            val dayEnd = endOfDay(timestamp)

            // The event spans the whole local day unless a day edge is already covered; then it
            // shrinks to 1 ms around the measurement, e.g. 10:00 gives 09:59:59.999.
            val eventStart = if (repo.getTimelineEntryAt(userUuid, dayStart) == null) {
                dayStart
            } else {
                timestamp - 1L
            }

            val eventEnd = if (repo.getTimelineEntryAt(userUuid, dayEnd) == null) {
                dayEnd
            } else {
                timestamp + 1L
            }

            val dur = SicknessEvent(
                UUID.randomUUID().toString(),
                strings.getString("default_event_name"),
                userUuid,
                eventStart,
                eventEnd,
                0L,
                Clock.System.now().toEpochMilliseconds(),
                0L,
                0L,
                0L,
            )
            val existingSickness = repo.getTimelineEntryAt(userUuid, timestamp)
            if (existingSickness == null) { // check existing once again right before we store a new sickness.
                repo.updateTimelineEntry(dur)
            }
        }
    }

    /**
     * Returns the beginning of the day in ms.
     */
    fun startOfDay(offset: Long): Long {
        // Uses the device's time zone, unlike the UTC day matching in VitalsService, so results
        // shift if the zone changes.
        val d = Instant.fromEpochMilliseconds(offset).toLocalDateTime(TimeZone.currentSystemDefault())
        return LocalDateTime(
            year = d.year,
            monthNumber = d.monthNumber,
            dayOfMonth = d.dayOfMonth,
            hour = 0,
            minute = 0,
            second = 0,
            nanosecond = 0,
        ).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }

    /**
     * Returns the end of the day in ms.
     */
    fun endOfDay(offset: Long): Long {
        // Milliseconds are 999, so the last millisecond of the day is included.
        val d = Instant.fromEpochMilliseconds(offset).toLocalDateTime(TimeZone.currentSystemDefault())
        return LocalDateTime(
            year = d.year,
            monthNumber = d.monthNumber,
            dayOfMonth = d.dayOfMonth,
            hour = 23,
            minute = 59,
            second = 59,
            nanosecond = 999_000_000,
        ).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }
}
