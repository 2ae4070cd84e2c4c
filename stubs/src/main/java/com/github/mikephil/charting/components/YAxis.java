// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.components;

/** A y axis, on the left or the right of the chart. */
public class YAxis extends AxisBase {
    /** Which y axis a data set is plotted against. */
    public enum AxisDependency { LEFT, RIGHT }

    protected boolean mDrawTopYLabelEntry = true;

    /** false leaves out the label at the top of the axis. */
    public void setDrawTopYLabelEntry(boolean enabled) {
        mDrawTopYLabelEntry = enabled;
    }
}
