/*
 * Holds a y-axis minimum, maximum and granularity as floats.
 */
package app.chart.model

data class YAxisRange(
	val min: Float,
	val max: Float,
	val granularity: Float
)
