// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.components;

/** An axis: its range, label step and the label positions (mEntries) worked out for drawing. */
public class AxisBase {
    public float[] mEntries = new float[0];
    public int mEntryCount;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected float mGranularity = 1f;

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    /** Places a label at every granularity step from the minimum to the maximum. */
    public void computeEntries() {
        float step = mGranularity > 0f ? mGranularity : 1f;
        int count = mAxisMaximum < mAxisMinimum ? 0 : (int) ((mAxisMaximum - mAxisMinimum) / step) + 1;
        mEntries = new float[count];
        for (int i = 0; i < count; i++) mEntries[i] = mAxisMinimum + i * step;
        mEntryCount = count;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntryCount) return "";
        float v = mEntries[index];
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }
}
