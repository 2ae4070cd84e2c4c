/*
 * Holds an x-axis minimum, maximum, granularity and Interval.
 */
package app.chart.model

import com.peldero.bfc.model.Interval

data class XAxisRange(
	val min: Float,
	val max: Float,
	val granularity: Float,
	val interval: Interval
)
