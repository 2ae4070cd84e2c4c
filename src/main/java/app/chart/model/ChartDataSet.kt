package app.chart.model

import app.clinical.Reminder
import app.clinical.ScheduledNotification

/**
 * Both fields are nullable, so entries may be null rather than empty.
 */
class ChartDataSet (
  val header: Reminder?,
  val entries: List<ScheduledNotification>?
)
