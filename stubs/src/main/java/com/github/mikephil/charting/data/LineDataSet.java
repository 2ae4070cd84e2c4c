// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The entries of one line, in x order, and the line's colour. */
public class LineDataSet {
    protected final List<Entry> mEntries;
    private int color = 0xFF000000;

    public LineDataSet(List<Entry> entries) {
        mEntries = entries == null ? new ArrayList<>() : entries;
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
