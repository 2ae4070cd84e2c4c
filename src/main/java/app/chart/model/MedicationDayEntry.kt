package app.chart.model

import app.timeline.event.Medication

data class MedicationDayEntry (
  val xAxisValue: Float,
  val yAxisValue: Float,
  val timestamp: Long,
  val medications: List<Medication>
) {
  /**
   * No separators are used, and each medication contributes only its name and dose.
   * ZendaDexGraphData equality relies on this text.
   */
  override fun toString(): String {
    return xAxisValue.toString() + yAxisValue.toString() + timestamp.toString() +
           medications.map {
             "${it.displayName}${it.item.dose}"
           }
  }
}
