/*
 * Writes diagnostic lines prefixed with "Elog" to an AppLogger. logMessage forwards any message.
 * logTimeline dumps a timeline's name and each of its sickness events with their timestamps
 * between separator lines.
 */
package app.data

import app.fensalor.RecordRepository
import app.fensalor.TimelineRepository
import app.clinical.SicknessEvent
import app.device3.AppLogger
import app.util.toDateTimeString

class TimelineLogger {

    private val enabled: Boolean
    private val eventDao: RecordRepository
    private val timelineDao: TimelineRepository
    private val logger: AppLogger

    /** The loader, set by the component once both exist. */
    lateinit var timelineLoader: TimelineLoader

    constructor(
        eventDao: RecordRepository,
        timelineDao: TimelineRepository,
        logger: AppLogger
    ) {
        // enabled is a val fixed to false here, so logTimeline returns before reading anything;
        // logMessage is not gated.
        this.enabled = false
        this.eventDao = eventDao
        this.timelineDao = timelineDao
        this.logger = logger
    }

    fun logMessage(message: String) {
        logger.logInfo("Elog $message")
    }

    fun logTimeline(timelineUuid: String) {
        if (!enabled) {
            return
        }

        // checkNotNull throws IllegalStateException if no timeline has this uuid.
        val timeline = checkNotNull(timelineDao.get(timelineUuid))
        logger.logInfo("Elog --------------------------------------")
        logger.logInfo("Elog ${timeline.firstName} ${timeline.lastName}, uuid: $timelineUuid ")
        val events = eventDao.getEntriesForTimeline(timelineUuid).filterIsInstance<SicknessEvent>()

        for (event in events) {
            logger.logInfo("Elog ###################")
            logger.logInfo("Elog Event: ${event.description} / uuid: ${event.uuid}")
            // A null timestamp prints as the text null; the raw epoch value follows the formatted
            // one.
            logger.logInfo("Elog Timestamp: ${event.lastUpdateTimestamp?.toDateTimeString()} ${event.lastUpdateTimestamp}")
            logger.logInfo("Elog end: ${event.endTimestamp?.toDateTimeString()}")
            logger.logInfo("Elog start: ${event.startTimestamp?.toDateTimeString()}")
        }
        logger.logInfo("Elog --------------------------------------")
    }

}
