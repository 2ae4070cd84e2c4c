package app.chart.model

import app.timeline.event.TimelineEvent
import com.peldero.bfc.model.DisplayFormat

/**
 * prefix may be null; days defaults to 0 and displayFormat to NONE.
 */
data class LocalizedTimelineItemDescription(
  var item: TimelineEvent<*>,
  var prefix: String?,
  var days: Int = 0,
  var displayFormat: DisplayFormat = DisplayFormat.NONE
)
