/*
 * Stores a length with its unit and converts between feet, inches and centimeters using fixed
 * factors: 12 inches per foot, 2.54 cm per inch and 30.48 cm per foot.
 */
package app.chart.model

import app.fever2.LengthUnit

class LengthMeasurement(
  val value: Double,
  val unit: LengthUnit
) {
  fun convertTo(unit: LengthUnit): Double {
    when (this.unit) {
      LengthUnit.Feet -> return when (unit) {
        LengthUnit.Feet -> value
        LengthUnit.Inches -> value * 12
        LengthUnit.Centimeters -> value * 30.48
      }
      LengthUnit.Inches -> return when (unit) {
        LengthUnit.Feet -> value / 12
        LengthUnit.Inches -> value
        LengthUnit.Centimeters -> value * 2.54
      }
      LengthUnit.Centimeters -> return when (unit) {
        LengthUnit.Feet -> value / 30.48
        LengthUnit.Inches -> value / 2.54
        LengthUnit.Centimeters -> value
      }
    }
  }

  /**
   * Both parts are truncated toward zero. For example, 70 inches gives feet = 5, and then 70 − 60
   * = 10 inches.
   */
  fun toFeetAndInches() : Pair<Int, Int> {
    val feet = convertTo(LengthUnit.Feet).toInt()
    val inches = convertTo(LengthUnit.Inches) - LengthMeasurement(feet.toDouble(), LengthUnit.Feet).convertTo(LengthUnit.Inches).toInt()
    return Pair(first = feet, second = inches.toInt())
  }
}
