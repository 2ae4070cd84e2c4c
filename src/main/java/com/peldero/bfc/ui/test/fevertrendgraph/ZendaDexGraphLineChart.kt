/*
 * Extends MPAndroidChart's LineChart for a fever trend graph by drawing extra content under the
 * chart in onDraw. It draws a rectangle per data item, dashed vertical lines at each xValues
 * position from leftAxisMaximum down to the left axis minimum, and short tick marks above the x
 * axis, then hands over to the base drawing. Each draw also rebuilds the accessibility overlay's
 * items from xValues and measurements; the overlay is the view's accessibility delegate and gets
 * hover events first. highlightValue and drawMarkers both find the highlighted entry by matching x
 * and exact y in its data set, so a highlight without exactly one such entry is dropped. The
 * properties at the end expose the base chart's highlight state and renderer.
 */
package com.peldero.bfc.ui.test.fevertrendgraph

import ui.accessibility.AccessibilityOverlay
import ui.accessibility.AccessibilityOverlay.ContentItem
import ui.accessibility.AccessibilityOverlay.Companion.ItemType
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.kaz.braunthermometer.R
import graph.DataItem
import timber.log.Timber

@SuppressLint("ClickableViewAccessibility")
class ZendaDexGraphLineChart : LineChart {
    /**
     * Y value where the dashed lines and medicine items start; with the default 0f they start at y
     * value 0.
     */
    var leftAxisMaximum: Float = 0f

    /**
     * data items, each drawn as a band across the graph
     */
    var dataItems = mutableListOf<DataItem>()

    /**
     * X positions in chart values, not pixels; onDraw iterates over a copy made by toList.
     */
    var xValues = mutableListOf<Float>()

    //used to store the measurements on the graph
    var measurements = mutableListOf<Entry>()

    /**
     * Scratch array reused on every draw; pointValuesToPixel converts (x, y) pairs in place, so
     * indices 1 and 3 are the y values of two points.
     */
    private val bounds = FloatArray(4)

    var fillPaint: Paint = Paint()
    init {
        fillPaint.style = Paint.Style.FILL

    }

    /**
     * Its items are rebuilt in every onDraw, so accessibility content follows the last drawn
     * positions.
     */
    val iconOverlay = AccessibilityOverlay(this)

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is created from a layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        ViewCompat.setAccessibilityDelegate(this, iconOverlay.touchHelper)
    }

    override fun drawMarkers(canvas: Canvas) {
        // Nothing is drawn unless a marker is set, markers are enabled and a highlight exists.
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) {
            return
        }

        val length = mIndicesToHighlight.size
        for (i in 0 until length) {
            val high = mIndicesToHighlight[i]
            // singleOrNull yields null when no entry or more than one entry at high.x has exactly
            // high.y; for example, two identical points give no marker, as does an out-of-range
            // data set index.
            val e = if (high.dataSetIndex < mData.dataSets.size) {
                mData.dataSets[high.dataSetIndex].getEntriesForXValue(high.x)
                    .filter { s -> s.y == high.y }
                    .singleOrNull()
            } else {
                null
            }
            if (e == null) continue

            val deltaY = mData.dataSets[high.dataSetIndex].getEntryIndex(e)
            val highestVisibleY = mData.dataSets[high.dataSetIndex].entryCount * 1.0f

            if (e == null || deltaY > highestVisibleY) {
                continue
            }

            // The marker uses the pixel position stored in the highlight and is skipped when that
            // position is outside the content area on either axis.
            val posArr = floatArrayOf(high.drawX, high.drawY)
            val pix = mViewPortHandler
            if (!pix.isInBoundsX(posArr[0])) continue
            if (!pix.isInBoundsY(posArr[1])) continue
            mMarker.refreshContent(e, high)
            mMarker.draw(
                canvas, posArr[0],
                posArr[1]
            )
        }
    }

    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return when {
            // Hover events used by touch exploration reach the overlay first; only those it does
            // not handle go to the chart.
            iconOverlay.touchHelper.dispatchHoverEvent(event) -> true
            else -> super.dispatchHoverEvent(event)
        }
    }

    /**
     * Highlights the given value and optionally notifies the selection listener.
     *
     * @param highs   The entry to highlight.
     * @param callListener Should the listener be notified about this new selection?
     */
    override fun highlightValue(highs: Highlight?, callListener: Boolean) {
        // A null highlight, or one whose x and y pair does not match exactly one entry, clears the
        // highlight state instead of selecting a null entry.
        var entry: Entry?
        var h: Highlight?

        if (highs == null) {
            entry = null
            h = null
            mIndicesToHighlight = null
        } else {
            if (mLogEnabled) Timber.tag("MPAndroidChart").i("Highlighted: %s", highs.toString())
            entry = if (highs.dataSetIndex < mData.dataSets.size) {
                mData.dataSets[highs.dataSetIndex].getEntriesForXValue(highs.x).filter { s -> s.y == highs.y }
                    .singleOrNull()
            } else {
                null
            }

            if (entry == null) {
                h = null
                mIndicesToHighlight = null
            } else {
                h = highs
                mIndicesToHighlight = arrayOf(highs)
            }
        }

        setLastHighlighted(mIndicesToHighlight)

        if (callListener && mSelectionListener != null) {
            // After a clear, valuesToHighlight is false, so the listener gets onNothingSelected.
            if (!valuesToHighlight()) mSelectionListener.onNothingSelected()
            else {
                mSelectionListener.onValueSelected(entry, h)
            }
        }

        // Redraws so that drawMarkers runs with the new highlight state.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Fill a band across the graph for each data item
        dataItems.forEach { item ->
            bounds[1] = 0f
            bounds[3] = 0f
            // Converts the bounds array in place from chart values to pixels.
            mLeftAxisTransformer.pointValuesToPixel(bounds)

            fillPaint.color = Color.TRANSPARENT
            canvas.drawRect(
                mViewPortHandler.contentRect.left, bounds[1],
                mViewPortHandler.contentRect.right, bounds[3],
                fillPaint
            )
        }

        // Draw dashed vertical lines at each medicine position
        xValues.toList().forEach {
            // The x value it is converted to the pixel positions of the line's top at
            // leftAxisMaximum and its bottom at the left axis minimum.
            val topPoint = mRightAxisTransformer.getPixelForValues(it, leftAxisMaximum)
            val bottomPoint = mRightAxisTransformer.getPixelForValues(it, mAxisLeft.axisMinimum)

            val x = topPoint.x.toFloat()
            val yTop = topPoint.y.toFloat()
            val yBottom = bottomPoint.y.toFloat()

            // A new paint is created for each line: black at half alpha, drawn as 15 px dashes
            // with 10 px gaps.
            val p = Paint()
            p.setARGB(128, 0, 0, 0)
            p.style = Paint.Style.STROKE
            p.pathEffect = DashPathEffect(floatArrayOf(15f, 10f), 0f)

            val pathRemoveMed = Path().apply {
                reset()
                moveTo(x, yTop)
                lineTo(x, yBottom)
            }

            canvas.drawPath(pathRemoveMed, p)
        }

        // Cleared first so items do not pile up over redraws; every item gets a new id from
        // generateViewId on each draw.
        iconOverlay.items.clear()

        // Add medicine icons
        xValues.toList().forEach {
            val topPoint = mRightAxisTransformer.getPixelForValues(it, leftAxisMaximum)
            val x = topPoint.x.toFloat()
            val y = topPoint.y.toFloat()

            iconOverlay.items.add(
                ContentItem(
                    ViewGroup.generateViewId(),
                    context.getString(R.string.content_description_icon_medicine),
                    PointF(x, y),
                    ItemType.MEDICINE
                )
            )
        }

        // Add measurement icons
        measurements.toList().forEach { m ->
            val point = mRightAxisTransformer.getPixelForValues(m.x, m.y)

            val x = point.x.toFloat()
            val y = point.y.toFloat()

            iconOverlay.items.add(
                ContentItem(
                    ViewGroup.generateViewId(),
                    context.getString(R.string.content_description_icon_graph_marker),
                    PointF(x, y),
                    ItemType.MEASUREMENT
                )
            )
        }

        // Draw short tick marks above the x axis at each granularity step
        val start = (xAxis.axisMinimum + (xAxis.granularity / 2)).toInt()
        // Example: axis 0 to 24 with granularity 2 gives start 1, stop 23 and ticks at 1, 3, …,
        // 23. Granularity must be at least 1, because a step of 0 makes the progression throw
        // IllegalArgumentException.
        val stop = (xAxis.axisMaximum - (xAxis.granularity / 2)).toInt()
        val step = xAxis.granularity.toInt()
        (start..stop step step).forEach {
            // Each tick spans 0.25 y units above the left axis minimum.
            val topPoint = mRightAxisTransformer.getPixelForValues(it.toFloat(), mAxisLeft.axisMinimum + 0.25f)
            val bottomPoint = mRightAxisTransformer.getPixelForValues(it.toFloat(), mAxisLeft.axisMinimum)

            val x1 = topPoint.x.toFloat()
            val topY = topPoint.y.toFloat()
            val bottomY = bottomPoint.y.toFloat()

            val p = Paint()
            p.setARGB(128, 0, 0, 0)
            canvas.drawLine(x1, topY, x1, bottomY, p)
        }

        // Runs last, so the chart's own lines and markers draw over the custom content.
        super.onDraw(canvas)
    }

    // The highlight state that ZendaDexGraphView.resetState drops: the highlighted values, the last
    // highlight, the current data sets' highlighting (a new data set turns it on) and the renderer's.
    var highlightedEntry: Array<Highlight>?
        get() = mIndicesToHighlight
        set(value) { mIndicesToHighlight = value }
    /**
     * Reads the last highlight and writes it through setLastHighlighted.
     */
    var highlightedPoint: Array<Highlight>?
        get() = mLastHighlighted
        set(value) = setLastHighlighted(value)
    /**
     * True when any data set has highlighting on; the setter applies to every data set. With no
     * data the getter returns false and the setter does nothing.
     */
    var highlightEnabled: Boolean
        get() = mData?.dataSets?.any { it.isHighlightEnabled } == true
        set(value) { mData?.dataSets?.forEach { it.isHighlightEnabled = value } }
    /**
     * Returns the current renderer when it is a LineChartRenderer; otherwise it creates one and
     * installs it as the chart's renderer.
     */
    val renderer: LineChartRenderer
        get() = (mRenderer as? LineChartRenderer) ?: LineChartRenderer(this, mAnimator, mViewPortHandler).also { mRenderer = it }

    /**
     * The new maximum takes effect on the next draw.
     */
    fun setLeftAxisMaximumForLineChart(max: Float) {
        leftAxisMaximum = max
    }
}
