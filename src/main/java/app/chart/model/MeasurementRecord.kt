/*
 * Groups an optional reminder, scheduled notification and doctor visit log, any of which may be
 * null.
 */
package app.chart.model

import app.clinical.DoctorVisitLog
import app.clinical.Reminder
import app.clinical.ScheduledNotification

class MeasurementRecord (
  val source: Reminder?,
  val medication: ScheduledNotification?,
  val measurement: DoctorVisitLog?
)
