package app.chart.model

import app.clinical.Reminder
import app.clinical.ScheduledNotification

/**
 * A reminder with its scheduled notifications; entries may be null rather than empty.
 */
class ChartDataSet (
  val header: Reminder,
  val entries: List<ScheduledNotification>?
)
