// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;
import com.github.mikephil.charting.components.YAxis;

/** The entries of one line, in x order, and the line's colour. */
public class LineDataSet {
    protected final List<Entry> mEntries;
    /**
     * Black by default in this stub, unlike MPAndroidChart's own default colour.
     */
    private int color = 0xFF000000;
    private String label = "DataSet";
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean highlightEnabled = true;
    private int highLightColor = 0xFFFFBB73;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean drawFilled = false;
    private float lineWidth = 1f;
    /**
     * Empty in this stub, whereas MPAndroidChart starts the list with one colour.
     */
    private List<Integer> circleColors = new ArrayList<>();
    private float circleRadius = 8f;
    private boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries) {
        mEntries = entries == null ? new ArrayList<>() : entries;
    }

    public LineDataSet(List<Entry> entries, String label) {
        this(entries);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        // Stored as given in this stub, whereas MPAndroidChart clamps the width to 0 to 10 dp and
        // converts it to pixels.
        lineWidth = width;
    }

    /** One colour per entry, by index. */
    public List<Integer> getCircleColors() {
        return circleColors;
    }

    public void setCircleColors(List<Integer> colors) {
        circleColors = colors;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleRadius(float radius) {
        // Stored as given in this stub, whereas MPAndroidChart converts the radius from dp to
        // pixels and ignores values under 1.
        circleRadius = radius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public int getEntryIndex(Entry e) {
        return mEntries.indexOf(e);
    }

    public List<Entry> getEntriesForXValue(float xValue) {
        List<Entry> found = new ArrayList<>();
        for (Entry e : mEntries) if (e.getX() == xValue) found.add(e);
        return found;
    }
}
