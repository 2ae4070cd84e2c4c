// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A plain line chart: it holds its data, fits the axes to it unless they were set, and draws each
 * data set as straight lines with a dot per entry, then the marker of each highlighted value.
 */
public class LineChart extends View {
    protected LineData mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected LineChartRenderer mRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected XAxisRenderer mXAxisRenderer;
    protected float mMaxHighlightDistance = 500f;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDragEnabled = true;
    protected boolean mHighlightPerDragEnabled = true;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected IMarker mMarker;
    protected boolean mDrawMarkers = true;
    protected boolean mLogEnabled = false;
    protected Highlight[] mIndicesToHighlight;
    protected Highlight[] mLastHighlighted;
    protected OnChartValueSelectedListener mSelectionListener;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStrokeWidth(3f);
    }

    public void setData(LineData data) {
        mData = data;
        if (data != null) {
            float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
            }
            if (xMin <= xMax) {
                mXAxis.calculate(xMin, xMax);
                mAxisLeft.calculate(yMin, yMax);
                mAxisRight.calculate(yMin, yMax);
            }
        }
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** null draws no description. */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    /** How far from a value, in dp, a touch may land and still highlight it. */
    public void setMaxHighlightDistance(float distance) {
        mMaxHighlightDistance = distance;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    public void setLastHighlighted(Highlight[] highs) {
        mLastHighlighted = highs;
    }

    public void highlightValue(Highlight high, boolean callListener) {
        mIndicesToHighlight = high == null ? null : new Highlight[] {high};
        setLastHighlighted(mIndicesToHighlight);
        if (callListener && mSelectionListener != null) {
            if (!valuesToHighlight()) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(entryFor(high), high);
        }
        invalidate();
    }

    /** Sets the highlighted values without calling the listener; null clears them. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        setLastHighlighted(highs);
        invalidate();
    }

    private Entry entryFor(Highlight high) {
        if (mData == null || high.getDataSetIndex() >= mData.getDataSets().size()) return null;
        for (Entry e : mData.getDataSets().get(high.getDataSetIndex()).getEntriesForXValue(high.getX())) {
            if (e.getY() == high.getY()) return e;
        }
        return null;
    }

    /** Draws the marker at each highlight's drawn position. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || !valuesToHighlight()) return;
        for (Highlight high : mIndicesToHighlight) {
            Entry e = entryFor(high);
            if (e == null) continue;
            mMarker.refreshContent(e, high);
            mMarker.draw(canvas, high.getDrawX(), high.getDrawY());
        }
    }

    /**
     * Unlike MPAndroidChart, which also draws grid lines, axis labels, the legend and the
     * description and draws the data through the renderers set on it, this stub draws none of
     * these and never asks a renderer to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mViewPortHandler.getContentRect().set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float dx = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float dy = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), dx, dy, mAxisLeft.getAxisMinimum());
        // Both transformers take the left axis's range and every set is mapped through the left
        // one, unlike MPAndroidChart, which maps sets that depend on the right axis through a
        // transformer fitted to that axis.
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), dx, dy, mAxisLeft.getAxisMinimum());
        mXAxis.computeEntries();
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                mLinePaint.setColor(set.getColor());
                float[] pts = new float[set.getEntryCount() * 2];
                for (int i = 0; i < set.getEntryCount(); i++) {
                    pts[2 * i] = set.getEntries().get(i).getX();
                    pts[2 * i + 1] = set.getEntries().get(i).getY();
                }
                mLeftAxisTransformer.pointValuesToPixel(pts);
                for (int i = 0; i < pts.length; i += 2) {
                    if (i > 0) canvas.drawLine(pts[i - 2], pts[i - 1], pts[i], pts[i + 1], mLinePaint);
                    canvas.drawCircle(pts[i], pts[i + 1], 6f, mLinePaint);
                }
            }
        }
        if (valuesToHighlight()) {
            for (Highlight high : mIndicesToHighlight) {
                float[] p = {high.getX(), high.getY()};
                mLeftAxisTransformer.pointValuesToPixel(p);
                high.setDraw(p[0], p[1]);
            }
        }
        if (mRenderer != null) mRenderer.highlight = valuesToHighlight() ? mIndicesToHighlight : null;
        drawMarkers(canvas);
    }
}
