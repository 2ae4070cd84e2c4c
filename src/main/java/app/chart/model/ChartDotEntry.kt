package app.chart.model

import app.clinical.TemperatureMeasurement

data class ChartDotEntry (
  val xAxisValue: Float,
  val yAxisValue: Float,
  val timestamp: Long,
  val dotColor: String,
  val measurements: List<TemperatureMeasurement>
)

{
  /**
   * Fields are joined with no separators. ZendaDexGraphData equality and hashing compare entries
   * by this text.
   */
  override fun toString(): String {
    return xAxisValue.toString() + yAxisValue.toString() + timestamp.toString() + dotColor +
           measurements.map { "$it" }
  }
}
