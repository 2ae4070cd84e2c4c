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
) {
  /** The string resource name that the timeline list reads as prefix. */
  var key: String?
    get() = prefix
    set(value) { prefix = value }

  /** The format set last is the one the timeline list shows. */
  fun addFormat(format: DisplayFormat) {
    displayFormat = format
  }
}
