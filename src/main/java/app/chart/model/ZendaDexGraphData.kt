/*
 * Holds the data one chart needs: axis ranges, an extended-range flag, five y-axis bands given as
 * a triple of two floats and a string, and the plotted measurement and medication entries.
 * Equality and hashing compare the entries by their toString text rather than by data class
 * equality.
 */
package app.chart.model

data class ZendaDexGraphData (
  var xAxisRange: XAxisRange,
  var yAxisRange: YAxisRange,
  var shouldUseExtendedRange: Boolean,
  var yAxisBelowNoFeverRange: Triple<Float, Float, String>,
  var yAxisNoFeverRange: Triple<Float, Float, String>,
  var yAxisMildFeverRange: Triple<Float, Float, String>,
  var yAxisHighFeverRange: Triple<Float, Float, String>,
  var yAxisAboveHighFeverRange: Triple<Float, Float, String>,
  var measurements: List<ChartDotEntry>,
  var medications: List<MedicationDayEntry>
) {

  /**
   * Scalar fields are compared with ==, and each list is compared as a list of strings, so the
   * entry order and count must match.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is ZendaDexGraphData) return false
    return other.xAxisRange == xAxisRange
           && other.yAxisRange == yAxisRange
           && other.shouldUseExtendedRange == shouldUseExtendedRange
           && other.yAxisBelowNoFeverRange == yAxisBelowNoFeverRange
           && other.yAxisNoFeverRange == yAxisNoFeverRange
           && other.yAxisMildFeverRange == yAxisMildFeverRange
           && other.yAxisHighFeverRange == yAxisHighFeverRange
           && other.yAxisAboveHighFeverRange == yAxisAboveHighFeverRange
           && (other.measurements.map { it.toString() } ==
               measurements.map { it.toString() })
           && (other.medications.map { it.toString() } ==
               medications.map { it.toString() })
  }

  override fun hashCode(): Int {
    var result = xAxisRange.hashCode()
    result = 31 * result + yAxisRange.hashCode()
    // 1231 and 1237 are the values that Java's Boolean.hashCode returns for true and false.
    result = 31 * result + (if (shouldUseExtendedRange) 1231 else 1237)
    result = 31 * result + yAxisBelowNoFeverRange.hashCode()
    result = 31 * result + yAxisNoFeverRange.hashCode()
    result = 31 * result + yAxisMildFeverRange.hashCode()
    result = 31 * result + yAxisHighFeverRange.hashCode()
    result = 31 * result + yAxisAboveHighFeverRange.hashCode()
    // Hashing the same string lists that equals compares keeps hashCode consistent with equality.
    result = 31 * result + (measurements.map { it.toString() }.hashCode())
    result = 31 * result + (medications.map { it.toString() }.hashCode())
    return result
  }
}
