/*
 * Draws y axis labels by keeping the odd-index values of positions as y coordinates and drawing
 * label n at the nth one plus offset, in bold when it trims to the caption.
 */
package app.zendadex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import com.kaz.braunthermometer.R
import com.github.mikephil.charting.renderer.YAxisRenderer as j_2

open class ZendaDexLabelRenderer(
    viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler,
    yAxis: com.github.mikephil.charting.components.YAxis,
    transformer: com.github.mikephil.charting.utils.Transformer,
    val context: Context
) : j_2(viewPortHandler, yAxis, transformer) {

	override fun drawYLabels(canvas: Canvas?, x: Float, positions: FloatArray?, offset: Float) {
		positions?.let { values ->
			// Only every second entry of the positions array is used for drawing
			val boldIndexes = mutableListOf<Float>()
			var seq = 0
			for (value in values) {
				// seq is tested before it increments, so indexes 1, 3, 5 are kept: [x0, y0, x1,
				// y1] gives [y0, y1].
				if (seq++ % 2 != 0) boldIndexes.add(value)
			}
			for (index in boldIndexes.indices) {
				val valueText = mYAxis.getFormattedLabel(index)
				// The caption label is drawn bold, all other labels normal
				if (valueText.trim() == context.getString(R.string.fever_trend_graph_top_left_text)) {
					// Both branches set the shared paint's typeface, so no label inherits the
					// previous label's weight.
					mAxisLabelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
				} else {
					mAxisLabelPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
				}

				canvas?.drawText(
					valueText,
					x,
					boldIndexes[index] + offset,
					mAxisLabelPaint
				)
			}
		}
	}
}
