/*
 * Assembles the items a timeline screen shows from several record repositories. buildTimeline
 * queries each record type in a time window, wraps each record with its creation timestamp as
 * rowId and sorts by rowId; countEntries and refreshTimeline reuse it. refreshTimeline may first
 * close the open event, then updates welcome and momentum state and composes the final list. That
 * list holds a group of future items, a separator, dated entries since the newest sickness event,
 * a start marker, the sickness events and a closing marker. updateEvent hands an edited event's
 * timeline, range and uuid to the events repository inside a database transaction.
 */
package app.data

import app.analytics.AnalyticsRequest
import app.fensalor.MedicineRepository
import app.fensalor.RecordRepository
import app.fensalor.TimelineItemRepository
import app.device3.AppLogger
import app.fever.ConditionalWelcomeTimelineProvider
import app.timeline.event.DateMarker
import app.timeline.event.FutureSeparator
import app.timeline.event.LastEventMarker
import app.timeline.event.MedicalVisitItem
import app.timeline.event.Medication
import app.timeline.event.NotesItem
import app.timeline.event.QuestionListEvent
import app.timeline.event.SicknessEvent
import app.timeline.event.SymptomEvent
import app.timeline.event.TemperatureEvent
import app.timeline.event.TimelineEvent
import app.timeline.event.TimelineStart
import app.timeline.event.UpcomingEvents
import com.peldero.bfc.database.model.TimelineItemType
import com.peldero.bfc.momentum.model.MomentumMessage
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Builds the items shown in a timeline
class TimelineLoader(
    val db: app.clinical.AppDatabase,
    val logger: AppLogger,
    val temperatures: TimelineItemRepository,
    val notes: RecordRepository,
    val questions: MedicineRepository,
    val symptomLinks: RecordRepository,
    val symptoms: RecordRepository,
    val symptomMapper: app.medication.SymptomRepository,
    val textFormatter: app.medication.MedicationRepository,
    val events: RecordRepository,
    val medications: RecordRepository,
    val doctorVisits: RecordRepository,
    val eventRecorder: UpdateRequest,
    val timelineState: AnalyticsRequest,
    val eventLogger: app.momentum.data.MomentumScheduler,
    val eventSynchronizer: app.momentum.data.MomentumUpdater,
) {

    // runs the event update inside a database transaction
    fun updateEvent(eventPointer: app.clinical.SicknessEvent) {
        // Each `!!` throws NullPointerException if the event lacks a timeline uuid, start or end,
        // and this happens before any transaction opens.
        val timelineUuid = eventPointer.timelineUuid!!
        val excludeEventId = eventPointer.uuid
        val newEventStart = eventPointer.startTimestamp!!
        val newEventEnd = eventPointer.endTimestamp!!
        // Wrapping the call in db.transaction groups whatever statements deleteEventsInRange
        // issues into one transaction.
        db.transaction {
            events.deleteEventsInRange(
                timelineUuid = timelineUuid,
                newEventStart = newEventStart,
                newEventEnd = newEventEnd,
                excludeEventId = excludeEventId,
            )
        }
    }

    // gathers up all the events that exist in the timeline
    fun buildTimeline(
        timelineUuid: String,
        filters: List<Int>,
        from: Long,
        to: Long,
        ascending: Boolean = false
    ): MutableList<TimelineEvent<*>> {
        val allEvents = ArrayList<TimelineEvent<*>>()
        // An empty filters list means every type; otherwise a type is queried only if its
        // TimelineItemType ordinal is listed. For example, filters = [Note.ordinal] loads notes
        // and skips the other five repositories entirely.
        val appNotes: List<NotesItem> = if (filters.contains(TimelineItemType.Note.ordinal) || filters.isEmpty()) {
            // The repository returns mixed records, so filterIsInstance keeps only notes. A
            // missing creation timestamp becomes rowId 0, which sorts the note as the oldest item.
            notes
                .getEntriesFrom(timelineUuid, from, to).filterIsInstance<app.clinical.Note>()
                .map { noteItem ->
                    NotesItem(
                        rowId = noteItem.userCreatedTimestamp ?: 0,
                        item = noteItem,
                    )
                }
        } else {
            emptyList()
        }
        val questionLists = if (filters.contains(TimelineItemType.QuestionList.ordinal) || filters.isEmpty()) {
            questions
                .getByTimeline(timelineUuid, from, to)
                .map { questionList ->
                    QuestionListEvent(
                        rowId = questionList.userCreatedTimestamp ?: 0,
                        record = questionList,
                    )
                }
        } else {
            emptyList()
        }
        val temps: List<TemperatureEvent> = if (filters.contains(TimelineItemType.Temperature.ordinal) || filters.isEmpty()) {
            // Temperatures come from getBefore, but with the same from/to window as the other
            // types.
            temperatures
                .getBefore(timelineUuid, from, to)
                .map { temp ->
                    TemperatureEvent(
                        rowId = temp.userCreatedTimestamp ?: 0,
                        item = temp,
                    )
                }
        } else {
            emptyList()
        }
        val timelineMedications: List<Medication> = if (filters.contains(TimelineItemType.Medications.ordinal) || filters.isEmpty()) {
            medications
                .getEntriesFrom(timelineUuid, from, to).filterIsInstance<app.clinical.Medication>()
                .map { medicine ->
                    Medication(
                        rowId = medicine.userCreatedTimestamp ?: 0,
                        item = medicine,
                        displayName = textFormatter.medicationName(medicine.medicineKey ?: ""),
                    )
                }
        } else {
            emptyList()
        }
        val visitsWithDoctors: List<MedicalVisitItem> = if (filters.contains(TimelineItemType.DoctorVisitLogs.ordinal) || filters.isEmpty()) {
            doctorVisits
                .getEntriesFrom(timelineUuid, from, to).filterIsInstance<app.clinical.DoctorVisitLog>()
                .map { visit ->
                    MedicalVisitItem(
                        rowId = visit.userCreatedTimestamp ?: 0,
                        item = visit,
                    )
                }
        } else {
            emptyList()
        }
        val timelineSymptoms: List<SymptomEvent> = if (filters.contains(TimelineItemType.Symptom.ordinal) || filters.isEmpty()) {
            // Each symptom costs two further lookups, translated names and linked media by the
            // symptom's UUID, so this branch grows with the symptom count.
            symptoms
                .getEntriesFrom(timelineUuid, from, to).filterIsInstance<app.clinical.Symptom>()
                .map { symptom ->
                    SymptomEvent(
                        rowId = symptom.userCreatedTimestamp ?: 0,
                        item = symptom,
                        translated = symptomMapper.translatedSymptoms(symptom),
                        media = symptomLinks.getTimelineItemsFor(symptom.UUID),
                    )
                }
        } else {
            emptyList()
        }

        logger.logInfo("time logger: notes ${appNotes.size}")
        logger.logInfo("time logger: questions ${questionLists.size}")
        logger.logInfo("time logger: temps ${temps.size}")
        logger.logInfo("time logger: symptoms ${timelineSymptoms.size}")
        logger.logInfo("time logger: medication ${timelineMedications.size}")
        logger.logInfo("time logger: visitsWithDoctors ${visitsWithDoctors.size}")
        // The order of these additions survives only among items with equal rowId, because
        // Kotlin's sortWith on a MutableList is stable. For example, a note and a temperature that
        // both have rowId 0 keep the note first.
        allEvents.addAll(appNotes)
        allEvents.addAll(questionLists)
        allEvents.addAll(temps)
        allEvents.addAll(timelineSymptoms)
        allEvents.addAll(timelineMedications)
        allEvents.addAll(visitsWithDoctors)

        // Only the future-items call asks for ascending order. The size check skips sorting for
        // zero or one item.
        if (ascending) {
            if (allEvents.size > 1) {
                allEvents.sortWith(AscendingTimestampComparator())
            }
        } else {
            if (allEvents.size > 1) {
                allEvents.sortWith(DescendingTimestampComparator())
            }
        }
        return allEvents
    }

    // counts the timeline entries that fall within the event's time range
    fun countEntries(
        eventPointer: app.clinical.SicknessEvent,
    ): Int {
        // An empty filter list counts every item type in the window from the event's start to its
        // end.
        val timelineEvents = buildTimeline(
            timelineUuid = eventPointer.timelineUuid!!,
            filters = listOf(),
            from = eventPointer.startTimestamp!!,
            to = eventPointer.endTimestamp!!,
            ascending = false
        )
        // Both branches return timelineEvents.size, since an empty list gives 0 either way.
        if (timelineEvents.isNotEmpty()) {
            return timelineEvents.size
        }
        return 0
    }

    /**
     * The returned list is built in this order: an optional UpcomingEvents group, a
     * FutureSeparator, then dated entries since the newest sickness event's end, a TimelineStart,
     * the sickness events newest first and a LastEventMarker.
     */
    fun refreshTimeline(
        timelineUuid: String,
        filters: List<Int>,
        closeOpen: Boolean = true
    ): List<TimelineEvent<*>> {
        val allTimelineItems = mutableListOf<TimelineEvent<*>>()
        // With closeOpen left at its default of true, the CloseCurrentEventTask is handed to the
        // tracer's logExecutionTime before anything is read.
        if (closeOpen) {
            // make sure there isn't a current event without an end time
            eventRecorder.tracer.logExecutionTime(
                "closeCurrentEventIfNeeded",
                CloseCurrentEventTask(eventRecorder, timelineUuid),
            )
        }
        // The timestamp is taken once so the welcome check, the past window and the future window
        // all share the same boundary.
        val current = Clock.System.now().toEpochMilliseconds()

        // checks whether the timeline has any content up to now
        val welcomeMessageVisible = buildTimeline(
            timelineUuid = timelineUuid,
            filters = listOf(),
            from = 0,
            to = current,
            ascending = false
        ).isEmpty()
        // The welcome momentum message is triggered by its type name only when the timeline
        // already has items up to now.
        if (! welcomeMessageVisible) {
            eventLogger.triggerByType(MomentumMessage.Welcome_to_the_timeline.name, timelineUuid)
        }
        // The cast of primary to fever.timeline.TimelineProvider throws ClassCastException if the
        // device manager holds another type.
        timelineState.deviceManager.let {
            val provider = ConditionalWelcomeTimelineProvider(
                ownerId = timelineUuid,
                momentumTypeConfiguration = it.primary as fever.timeline.TimelineProvider,
                includeWelcome = welcomeMessageVisible
            )
            timelineState.momentumScheduler.applyUpdates(
                provider
            )
        }
        timelineState.markViewed(timelineUuid)
        eventSynchronizer.refreshZendaDex(timelineUuid)
        // All sickness events of the timeline are loaded regardless of any window or filter.
        val allEvents = events.getEntriesForTimeline(timelineUuid).filterIsInstance<app.clinical.SicknessEvent>()
        val sorter = DescendingSicknessEventComparator()

        // get all the saved events
        val sicknessEvents = mutableListOf<SicknessEvent>()
        // Each event's rowId is its end timestamp, or 0 if it has none, so an open event ranks as
        // the oldest.
        allEvents.forEach { item ->
            sicknessEvents.add(
                SicknessEvent(
                    rowId = item.endTimestamp ?: 0,
                    record = item,
                )
            )
        }
        // latestEventId is the largest end time. For example, events ending at 100 and 300 give
        // 300, so sinceLastEvent covers 300 to current; with no events it is 0, which covers all
        // past items.
        val descendingSick = sicknessEvents.sortedWith(sorter)
        val newestSicknessEvent = descendingSick.firstOrNull()
        val latestEventId = newestSicknessEvent?.rowId ?: 0
        logger.logInfo("time logger: sickness events count: ${sicknessEvents.size}")
        logger.logInfo("time logger: sickness events oldest: ${descendingSick.lastOrNull()?.rowId}")
        logger.logInfo("time logger: sickness events newest: ${descendingSick.firstOrNull()?.rowId}")

        val sinceLastEvent = buildTimeline(
            timelineUuid = timelineUuid,
            filters = filters,
            from = latestEventId,
            to = current,
            ascending = false
        )

        val upcomingEvents = mutableListOf<TimelineEvent<*>>()
        // Future items run from now to Long.MAX_VALUE in ascending order, so the soonest comes
        // first inside the group.
        val futureItems = buildTimeline(
            timelineUuid = timelineUuid,
            filters = filters,
            from = current,
            to = Long.MAX_VALUE,
            ascending = true,
        )
        // The group is added only when something lies ahead, and it always has rowId 0.
        if (futureItems.isNotEmpty()) {
            upcomingEvents.add(
                UpcomingEvents(
                    rowId = 0,
                    items = futureItems,
                    timelineUuid = timelineUuid,
                )
            )
        }
        // The separator is added unconditionally, so upcomingEvents is never empty after this
        // point.
        upcomingEvents.add(FutureSeparator())
        if (sinceLastEvent.isEmpty()) {
            // no recent entries, so add a date marker for now
            upcomingEvents.add(
                DateMarker(rowId = Clock.System.now().toEpochMilliseconds())
            )
        }
        // When only sickness events exist, insertDateMarkers receives an empty list and adds
        // nothing.
        if (sinceLastEvent.isNotEmpty() || sicknessEvents.isNotEmpty()) {
            // add date highlighters when the date changes
            upcomingEvents.addAll(insertDateMarkers(sinceLastEvent, Clock.System.now().toEpochMilliseconds()))
            if (sicknessEvents.isNotEmpty()) {
                // show where the sickness events start, newest first
                val sorted = sicknessEvents.toMutableList()
                if (sorted.size > 1) {
                    // This comparator also compares rowId, that is the end timestamps, so the
                    // result matches descendingSick's order.
                    sorted.sortWith(DescendingSicknessTimeComparator())
                }
                val ordered = sorted
                // After the descending sort, the last index holds the smallest rowId. The enclosing
                // check guarantees the list is not empty.
                val oldestRowId = ordered[ordered.size - 1].rowId
                // TimelineStart takes the smallest end timestamp, or 0 if that event has no end.
                upcomingEvents.add(
                    TimelineStart(rowId = oldestRowId)
                )
                upcomingEvents.addAll(
                    ordered
                )
            }
            // last() cannot throw here because the separator was already added. The marker copies
            // the rowId of the oldest sickness event if any exist, and otherwise the rowId of the
            // last dated entry.
            upcomingEvents.add(
                LastEventMarker(upcomingEvents.last().rowId)
            )
        }
        // The result is a fresh list holding the same items as upcomingEvents.
        allTimelineItems.addAll(upcomingEvents)
        return allTimelineItems
    }

    /**
     * The entries are walked in the order given, starting from today's date, so entries dated
     * today get no marker. For example, for entries dated today, yesterday, yesterday and two days
     * ago, a marker goes before the first yesterday entry and before the two-days-ago entry. Each
     * marker borrows its entry's rowId. Input that is not sorted by date can produce several
     * markers for the same day.
     */
    fun insertDateMarkers(
        unordered: List<TimelineEvent<*>>,
        today: Long,
    ): MutableList<TimelineEvent<*>> {
        val markDates = ArrayList<TimelineEvent<*>>()
        var previous = toLocalDateOf(today)
        unordered.forEach { entry ->
            val currentDate = toLocalDateOf(entry.rowId)
            if (currentDate != previous) {
                markDates.add(
                    DateMarker(
                        rowId = entry.rowId,
                        localDate = currentDate,
                    )
                )
                previous = currentDate
            }
            markDates.add(entry)
        }
        return markDates
    }

    /**
     * Day boundaries follow the device's current default time zone, so the same rowId can fall on
     * a different date after a zone change.
     */
    fun toLocalDateOf(rowId: Long): LocalDate =
        Instant.fromEpochMilliseconds(rowId).toLocalDateTime(TimeZone.currentSystemDefault()).date

    /**
     * Orders items by rowId, smallest first.
     */
    class AscendingTimestampComparator : Comparator<TimelineEvent<*>> {
        override fun compare(
            thisOne: TimelineEvent<*>,
            theOther: TimelineEvent<*>,
        ): Int = compareValues(
            thisOne.rowId,
            theOther.rowId,
        )
    }

    /**
     * Orders items by rowId, largest first, by swapping the arguments to compareValues.
     */
    class DescendingTimestampComparator : Comparator<TimelineEvent<*>> {
        override fun compare(
            thisOne: TimelineEvent<*>,
            theOther: TimelineEvent<*>,
        ): Int = compareValues(
            theOther.rowId,
            thisOne.rowId,
        )
    }
}
