package charts

import app.data.GlucoseChartBuilder
import app.data.TimelineRepository
import ble.device.TimelineAgeBucket

/**
 * The fever trend graph's data source: the timeline store that gives a timeline's age bucket and
 * the builder of the chart itself. A load (app.jobs.MultiTask kind 18) stores the timeline's age
 * bucket here before it builds the chart, so the graph view draws in that bucket.
 */
class FeverTrendSource(
    @JvmField val timelineRepository: TimelineRepository,
    @JvmField val chartBuilder: GlucoseChartBuilder,
) {
    @JvmField
    var ageBucket: TimelineAgeBucket = TimelineAgeBucket.unknown
}
