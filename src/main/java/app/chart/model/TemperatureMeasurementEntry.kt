/*
 * Places one temperature measurement at a chart point given by x and y values.
 */
package app.chart.model

import app.clinical.TemperatureMeasurement

data class TemperatureMeasurementEntry (
  val xAxisValue: Float,
  val yAxisValue: Float,
  val measurement: TemperatureMeasurement
)
