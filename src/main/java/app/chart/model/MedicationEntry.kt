/*
 * Places one medication at a chart point given by x and y values.
 */
package app.chart.model

import app.timeline.event.Medication

data class MedicationEntry (
  val xAxisValue: Float,
  val yAxisValue: Float,
  val medication: Medication
)
