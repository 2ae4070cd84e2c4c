/*
 * Defines two tasks that load every timeline from the repository and run one step per timeline
 * uuid: one requests analytics events, the other runs sync post-processing. Callers get instances
 * only through the companion factories, because both subclasses are private. Timelines are handled
 * in list order, one call each.
 */
package ble.sync

import app.analytics.AnalyticsRequest
import app.clinical.Timeline
import app.fensalor.TimelineRepository
import app.data.UpdateRequest
import app.device3.AppLogger
import app.sync.SuspendableTask

sealed class EventGenerationTask(
    protected val timelineSource: TimelineRepository,
    protected val logger: AppLogger
) : SuspendableTask {

    private class AnalyticsTask(
        timelineSource: TimelineRepository,
        private val analyticsGeneration: AnalyticsRequest,
        logger: AppLogger
    ) : EventGenerationTask(timelineSource, logger) {
        override suspend fun run() {
            // Any exception, whether from loading or from any single timeline, is logged and ends
            // the loop, so the remaining timelines are skipped for this run.
            try {
                val timelines: List<Timeline> = timelineSource.getAll()
                for (timeline in timelines) {
                    analyticsGeneration.generateEvent(timeline.uuid)
                }
            } catch (err: Exception) {
                logger.logException(err)
            }
        }
    }

    private class SyncPostProcessingTask(
        timelineSource: TimelineRepository,
        private val syncPostProcessingTaskRequest: UpdateRequest,
        logger: AppLogger
    ) : EventGenerationTask(timelineSource, logger) {

        override suspend fun run() {
            // There is no try/catch here: a failure while loading or processing reaches the caller
            // and stops the remaining timelines.
            val timelines: List<Timeline> = timelineSource.getAll()
            for (timeline in timelines) {
                // Logs each timeline's uuid before processing it.
                logger.logInfo("Running event generation for timeline: ${timeline.uuid}")
                syncPostProcessingTaskRequest.syncPostProcessing(timeline.uuid)
            }
        }
    }

    companion object {
        /**
         * Both factories return the base type, which hides the subclass that runs.
         */
        fun forAnalytics(
            timelineSource: TimelineRepository,
            analyticsGeneration: AnalyticsRequest,
            logger: AppLogger
        ): EventGenerationTask {
            return AnalyticsTask(timelineSource, analyticsGeneration, logger)
        }

        fun forSyncPostProcessing(
            timelineSource: TimelineRepository,
            syncPostProcessingTaskRequest: UpdateRequest,
            logger: AppLogger
        ): EventGenerationTask {
            return SyncPostProcessingTask(timelineSource, syncPostProcessingTaskRequest, logger)
        }
    }
}
