/*
 * Draws chart x-axis labels and picks each label's typeface by whether the axis shows only weekday
 * names. drawLabels first checks every label against the translated ZendaDexDay strings, then
 * converts entry positions to pixels and draws only the labels inside the viewport. When every
 * label is a weekday all are drawn normal; when any label is not, the weekday labels turn bold and
 * the rest stay normal.
 */
package app.support.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface.BOLD
import android.graphics.Typeface.DEFAULT
import android.graphics.Typeface.NORMAL
import android.graphics.Typeface.create
import app.fever2.ZendaDexDay
import app.util.AppUtils
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class GraphLabelRenderer(
    viewPortHandler: ViewPortHandler?,
    xAxis: XAxis?,
    trans: Transformer?,
    private val context: Context
) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun drawLabels(c: Canvas, fixedPosition: Float, pointF: MPPointF?) {
        var allLabelsDisplayableAsDays = true
        // Holds interleaved x/y pairs for pointValuesToPixel, but only the x slots are filled and
        // the y slots stay 0. Index i steps by 2, so i / 2 is the entry index.
        val positions = FloatArray(mXAxis.mEntryCount * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = mXAxis.mEntries[i / 2]
            val axisLabel = mXAxis.getFormattedLabel(i / 2)
            // A label counts as a weekday when it equals any translated ZendaDexDay string. A
            // single mismatch switches the styling for the whole axis.
            if (!ZendaDexDay.values().map {
                    AppUtils.getStringResource(context, it.translationKey)
                }.contains(axisLabel)
            ) {
                allLabelsDisplayableAsDays = false
            }
            i += 2
        }
        // if the dates are anything but days of the week we want to change the styling
        val shouldShowAsDate = !allLabelsDisplayableAsDays

        // Converts the x values in place from chart values to screen pixels, which isInBoundsX
        // needs.
        mTrans.pointValuesToPixel(positions)
        i = 0
        while (i < positions.size) {
            val x = positions[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                val axisLabel = mXAxis.getFormattedLabel(i / 2)
                if (ZendaDexDay.values().map {
                        AppUtils.getStringResource(context, it.translationKey)
                    }.contains(axisLabel)
                ) {
                    // Example: with two weekday labels and one label that is not a weekday,
                    // shouldShowAsDate is true, so both weekday labels are bold and the other
                    // label is normal.
                    if (shouldShowAsDate) {
                        mAxisLabelPaint.setTypeface(create(DEFAULT, BOLD))
                    } else {
                        mAxisLabelPaint.setTypeface(create(DEFAULT, NORMAL))
                    }
                } else {
                    // The paint is shared by all labels, so every branch sets the typeface;
                    // otherwise a bold setting would carry over to the next label.
                    mAxisLabelPaint.setTypeface(create(DEFAULT, NORMAL))
                }
                drawLabel(
                    c,
                    axisLabel,
                    x,
                    fixedPosition,
                    pointF,
                    0f
                )
            }
            i += 2
        }
    }
}
