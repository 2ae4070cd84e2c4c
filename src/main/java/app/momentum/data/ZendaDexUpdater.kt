/*
 * Keeps a single fever trend graph card for the given timeline, skipping the work when that
 * timeline already lists five or more cards. The chart is built from the timeline item, the
 * session's device and the timeline's age bucket, and its hash becomes the card uuid.
 */
package app.momentum.data

import app.clinical.Momentum
import app.data.GlucoseChartBuilder
import app.data.TimelineRepository
import app.device3.BleSession
import ble.device.TimelineAgeBucket
import com.peldero.bfc.momentum.model.MomentumMessage
import app.time.Timestamp

/**
 * Responsible for creating and updating the trend graph card when new fever data arrives.
 */
class ZendaDexUpdater(
    val zendaDexRepository: BleSession,
    val momentumRepository: MomentumStore,
    val readings: TimelineRepository,
    val trendBuilder: GlucoseChartBuilder,
) : MomentumUpdater {

    override fun refreshZendaDex(timelineUuid: String) {
        val momentums = momentumRepository.getTimelineList(timelineUuid).toMutableList()
        if (momentums.size < 5) {
            val timelineItem = readings.getTimeline(timelineUuid)
            val device = zendaDexRepository.getDevice()
            val chart = trendBuilder.buildChart(timelineUuid, device, TimelineAgeBucket.fromTimeline(timelineItem))
            // The card uuid is derived from the chart contents
            val trendCardUuid = chart.hashCode().toString()
            val existingFeverTrends = momentumRepository.getByType(MomentumMessage.Fever_trend_graph.name)

            // Trend cards with any other uuid are deleted across all timelines, since getByType is
            // not filtered by timeline.
            existingFeverTrends.filter { it.uuid != trendCardUuid }.forEach { irrelevantZendaDex ->
                momentumRepository.delete(irrelevantZendaDex.uuid)
            }
            // The card is saved active with the current creation time and tied to this
            // timelineUuid.
            momentumRepository.save(
                Momentum(
                    uuid = trendCardUuid,
                    type = MomentumMessage.Fever_trend_graph.name,
                    priorityScore = null,
                    creationTimestamp = Timestamp.now().toEpochMillis(),
                    isActive = 1L,
                    dismissTimestamp = null,
                    timelineUuid = timelineUuid,
                    dataJson = null,
                ),
            )
        }
    }
}
