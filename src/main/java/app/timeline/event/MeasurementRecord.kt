package app.timeline.event

import app.chart.model.LocalizedTimelineItemDescription
import app.clinical.Timeline

/**
 * A timeline as the family list shows it, with the description of its newest item (null when the
 * timeline has none).
 */
class MeasurementRecord(@JvmField val timeline: Timeline, @JvmField val description: LocalizedTimelineItemDescription?)
