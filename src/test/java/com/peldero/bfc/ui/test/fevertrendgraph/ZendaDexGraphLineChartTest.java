/*
 * Checks, under Robolectric, that drawing the fever trend chart rebuilds its accessibility overlay
 * from the chart's data instead of adding to it on every draw.
 */
package com.peldero.bfc.ui.test.fevertrendgraph;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ui.accessibility.AccessibilityOverlay;
import ui.accessibility.AccessibilityOverlay.Companion.ItemType;

@RunWith(RobolectricTestRunner.class)
public class ZendaDexGraphLineChartTest {

    /** Every draw rebuilds the accessibility items: one per medicine line, one per measurement. */
    @Test
    public void drawListsOneItemPerMedicineAndMeasurement() {
        ZendaDexGraphLineChart chart = new ZendaDexGraphLineChart(RuntimeEnvironment.getApplication(), null);
        chart.getXValues().add(2f);
        chart.getMeasurements().add(new Entry(3f, 37f));
        // A canvas backed by a 100x100 bitmap gives draw a real target without any window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The chart is drawn twice on purpose: if each draw appended, one x value and one
        // measurement would give four items, not two.
        chart.draw(canvas);
        chart.draw(canvas);
        // Medicine items come before measurement items, and the index checks below depend on that
        // order.
        List<AccessibilityOverlay.ContentItem> items = chart.getIconOverlay().getItems();
        assertEquals(2, items.size());
        assertEquals(ItemType.MEDICINE, items.get(0).getType());
        assertEquals(ItemType.MEASUREMENT, items.get(1).getType());
    }
}
