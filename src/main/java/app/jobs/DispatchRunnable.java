/*
 * Recolors the flu map's county fill layer and, for a tapped feature, fills the info panel and
 * then opens or collapses the bottom sheet. The constructor stores the fragment, color stops,
 * feature and bounds geometry in untyped fields, and run casts them back. run first applies a step
 * fill-color expression built from the stops. It then reads the selected age group's figure from
 * the feature's FIPS data, picks a severity scale entry, and writes the value, colors, county name
 * and severity texts into the panel. Every path that does not throw ends by clearing the
 * fragment's pendingSearch and layerUpdatePending flags and scheduling a delayed refresh.
 */
package app.jobs;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldero.bfc.api.model.FipsData;
import com.peldero.bfc.model.Feature;
import com.peldero.bfc.model.Properties;
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapAgeGroup;
import com.peldero.bfc.ui.view.FluMapInfoPanel;
import com.kaz.braunthermometer.R;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import app.actions.FluMapFragment;
import app.actions.HideBoundsAction;
import app.actions.PolygonGeometry;
import app.actions.ShowBoundsAction;
import kotlin.collections.ArraysKt;
import kotlin.NoWhenBranchMatchedException;
import app.fever2.SeverityBand;
import app.fever2.SeverityScale;
import app.fever2.SeverityValueComparator;
import app.ui.pickers.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable
{
    /**
     * The only constructor sets kind to 1, and run sends every kind through the same default
     * branch.
     */
    public final int kind;
    /**
     * The four untyped fields hold the fragment, the stop array, the feature and the bounds
     * geometry, in that order, and run casts them back to those types.
     */
    public final Object owner;
    public final Object payload;
    public final Object result;
    public final Object listener;
    
    /**
     * Only keeps the references: the array is assigned as given, and nothing is checked until run
     * executes.
     */
    public DispatchRunnable(final FluMapFragment owner, final Expression.Stop[] payload, final Feature result, final PolygonGeometry listener) {
        kind = 1;
        this.owner = owner;
        this.payload = payload;
        this.result = result;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            default:
                final FluMapFragment fluMapFragment = (FluMapFragment)owner;
                final Expression.Stop[] stops = (Expression.Stop[])payload;
                final Feature feature = (Feature)result;
                final PolygonGeometry bounds = (PolygonGeometry)listener;
                final int zERO_INT = FluMapFragment.ZERO_INT;
                // Kotlin's checkNotNullParameter throws at once if the fragment or the stops are
                // null, before any layer or view is touched.
                Intrinsics.checkNotNullParameter(fluMapFragment, "");
                Intrinsics.checkNotNullParameter(stops, "$stops");
                // If the fragment's county fill layer is still null, Kotlin's
                // uninitialized-property exception ends run here, so the flags reset at the end
                // stay set.
                final Layer statesFillLayer = fluMapFragment.countyFillLayer;
                if (statesFillLayer == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statesFillLayer");
                    throw null;
                }
                // The stops are copied into the varargs of a step expression whose value below the
                // first stop is opaque black, and this replaces the layer's fill-color every time
                // run executes.
                statesFillLayer.setProperties(new PropertyValue[] { new PaintPropertyValue<>("fill-color", Expression.step(new Expression("to-string", Expression.literal("")), Expression.rgba(0, 0, 0, 1), Arrays.copyOf(stops, stops.length))) });
                Unit unit;
                // A null feature skips the whole panel update and leaves unit null, which later
                // collapses the sheet with a no-op callback.
                if (feature == null) {
                    unit = null;
                }
                else {
                    // The panel comes from the fragment's view cache, and requireNonNull below
                    // throws if it is absent.
                    final FluMapInfoPanel fluMapInfoPanel = (FluMapInfoPanel)fluMapFragment.findCachedView(R.id.fluMapInfoPanel);
                    final FluMapAgeGroup selectedAgeGroup = fluMapFragment.getViewModel().getFluMapState().getActiveFilter();
                    // pendingSearch is read here because run clears it at the end.
                    final boolean zipCodeSearchMode = fluMapFragment.pendingSearch;
                    Objects.requireNonNull(fluMapInfoPanel);
                    Intrinsics.checkNotNullParameter(selectedAgeGroup, "selectedFluSeverityType");
                    final Properties properties = feature.getProperties();
                    // Properties must be present: a null here throws a NullPointerException and
                    // skips the final flag resets.
                    Intrinsics.checkNotNull(properties);
                    final FipsData fipsData = properties.getFipsData();
                    // Without FIPS data there is nothing to show, so the sheet collapses and
                    // HideBoundsAction receives the bounds.
                    if (fipsData == null) {
                        fluMapFragment.animateSheetHeight(false, false, new HideBoundsAction(fluMapFragment, bounds));
                    }
                    else {
                        final Properties properties2 = feature.getProperties();
                        Intrinsics.checkNotNull(properties2);
                        String countyName;
                        if ((countyName = properties2.getCountyName()) == null) {
                            // A missing county name is shown as a dash.
                            countyName = "-";
                        }
                        Float monthIndex;
                        // The active age filter picks which FIPS figure is used: total for ALL,
                        // adult for ADULT, pediatric for PEDIATRIC.
                        switch (selectedAgeGroup) {
                            case ALL:
                                monthIndex = fipsData.getTotal();
                                break;
                            case ADULT:
                                monthIndex = fipsData.getAdult();
                                break;
                            case PEDIATRIC:
                                monthIndex = fipsData.getPediatric();
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        // Null or negative figures go to the hide branch further down, while zero
                        // and NaN pass this test: for example, -0.5 hides the sheet and 0.0
                        // continues.
                        if (monthIndex != null && !(monthIndex < 0.0f)) {
                            final SeverityScale.Companion companion = SeverityScale.Companion;
                            final float floatValue = monthIndex;
                            Objects.requireNonNull(companion);
                            // The entries are sorted by the comparator before the loop, so when
                            // several scale values lie below the index, the sort order decides
                            // which entry is kept.
                            final Iterator iterator = ArraysKt.sortedWith(SeverityScale.values(), new SeverityValueComparator<>()).iterator();
                            SeverityScale value;
                            // first scale entry whose value lies below the index
                            while (true) {
                                value = null;
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                final Object next = iterator.next();
                                if (((SeverityScale)next).getValue() < floatValue) {
                                    value = (SeverityScale)next;
                                    break;
                                }
                            }
                            final SeverityScale severityScale = value;
                            // When no scale value lies below the index, the panel is left unfilled
                            // and the sheet collapses.
                            if (severityScale == null) {
                                fluMapFragment.animateSheetHeight(false, false, new HideBoundsAction(fluMapFragment, bounds));
                            }
                            else {
                                ((TextView)fluMapInfoPanel.findCachedView(R.id.severityValueText)).setText(String.format("", Arrays.copyOf(new Object[] { monthIndex }, 1)));
                                // The text color below depends only on whether the index falls
                                // between 1.0 and 8.9 inclusive. The background tint set after it
                                // always comes from the chosen scale entry's hex color.
                                final TextView textView = (TextView)fluMapInfoPanel.findCachedView(R.id.severityValueText);
                                final SeverityScale.Companion companion2 = SeverityScale.Companion;
                                final float floatValue2 = monthIndex;
                                Objects.requireNonNull(companion2);
                                final double n = floatValue2;
                                boolean b = false;
                                Label_0649: {
                                    Label_0575: {
                                        // b ends true only when 1.0 <= n <= 8.9. Both 0.5 and 9.0
                                        // reach b = false through the outer break. A float 8.9
                                        // widens to about 8.8999996, so it counts as inside.
                                        if (1.0 <= n) {
                                            if (n <= 8.9) {
                                                break Label_0575;
                                            }
                                        }
                                        b = false;
                                        break Label_0649;
                                    }
                                    b = true;
                                }
                                String s;
                                if (b) {
                                    s = "";
                                }
                                else {
                                    s = "";
                                }
                                textView.setTextColor(Color.parseColor(s));
                                ((TextView)fluMapInfoPanel.findCachedView(R.id.severityValueText)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(severityScale.getHexColor())));
                                // The zip note shows only when pendingSearch was set. After it,
                                // the seek bar progress is the index rounded half-up to one
                                // decimal and scaled by ten: 4.25 becomes "4.25", then 4.3, then
                                // progress 43.
                                if (zipCodeSearchMode) {
                                    final TextView textView2 = (TextView)fluMapInfoPanel.findCachedView(R.id.severityBasedOnZip);
                                    Intrinsics.checkNotNullExpressionValue(textView2, "severityBasedOnZip");
                                    ViewUtilsKt.setVisible(textView2);
                                }
                                else {
                                    final TextView textView3 = (TextView)fluMapInfoPanel.findCachedView(R.id.severityBasedOnZip);
                                    Intrinsics.checkNotNullExpressionValue(textView3, "severityBasedOnZip");
                                    ViewUtilsKt.setGone(textView3);
                                }
                                ((SeekBar)fluMapInfoPanel.findCachedView(R.id.severitySeekBar)).setProgress((int)(new BigDecimal(String.valueOf(monthIndex.floatValue())).setScale(1, RoundingMode.HALF_UP).doubleValue() * 10.0));
                                ((TextView)fluMapInfoPanel.findCachedView(R.id.countyNameText)).setText(countyName);
                                // The chosen entry's band picks the title and warning strings and
                                // which info blocks show: LOW hides both the medium and high
                                // blocks, MEDIUM shows only medium, and HIGH shows both.
                                final SeverityBand severityLevel = severityScale.getSeverityLevel();
                                switch (severityLevel) {
                                    case LOW:
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.severityText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_title_low));
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.warningText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_info_warning_low));
                                        final LinearLayout linearLayout = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.mediumSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout, "mediumSeverityInfo");
                                        ViewUtilsKt.setGone(linearLayout);
                                        final LinearLayout linearLayout2 = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.highSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout2, "highSeverityInfo");
                                        ViewUtilsKt.setGone(linearLayout2);
                                        break;
                                    case MEDIUM:
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.severityText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_title_medium));
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.warningText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_info_warning_medium));
                                        final LinearLayout linearLayout3 = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.mediumSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout3, "mediumSeverityInfo");
                                        ViewUtilsKt.setVisible(linearLayout3);
                                        final LinearLayout linearLayout4 = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.highSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout4, "highSeverityInfo");
                                        ViewUtilsKt.setGone(linearLayout4);
                                        break;
                                    case HIGH:
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.severityText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_title_high));
                                        ((TextView)fluMapInfoPanel.findCachedView(R.id.warningText)).setText(fluMapInfoPanel.getContext().getString(R.string.flu_map_severity_info_warning_high));
                                        final LinearLayout linearLayout5 = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.mediumSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout5, "mediumSeverityInfo");
                                        ViewUtilsKt.setVisible(linearLayout5);
                                        final LinearLayout linearLayout6 = (LinearLayout)fluMapInfoPanel.findCachedView(R.id.highSeverityInfo);
                                        Intrinsics.checkNotNullExpressionValue(linearLayout6, "highSeverityInfo");
                                        ViewUtilsKt.setVisible(linearLayout6);
                                        break;
                                    // Any other band leaves the titles, warnings and blocks as an
                                    // earlier run set them.
                                    default:
                                        break;
                                }
                                // The county-name runnable is posted to the main looper, so it
                                // runs after this run returns rather than inline.
                                new Handler(Looper.getMainLooper()).post(new app.dispatch3.DispatchRunnable(fluMapInfoPanel, countyName));
                                // Only this path opens the sheet, passing ShowBoundsAction with
                                // the bounds.
                                fluMapFragment.animateSheetHeight(true, false, new ShowBoundsAction(fluMapFragment, bounds));
                            }
                        }
                        else {
                            fluMapFragment.animateSheetHeight(false, false, new HideBoundsAction(fluMapFragment, bounds));
                        }
                    }
                    // unit becomes non-null whenever a feature was given, even on the hide paths,
                    // so the no-op collapse below does not run as well.
                    unit = Unit.INSTANCE;
                }
                final Object o = unit;
                if (o == null) {
                    // Reached only for a null feature, where the sheet collapses with a callback
                    // that does nothing.
                    fluMapFragment.animateSheetHeight(false, false, () -> Unit.INSTANCE);
                }
                // Both flags clear and a delayed refresh is scheduled on every path that reaches
                // here, whether the sheet opened or closed.
                fluMapFragment.pendingSearch = false;
                fluMapFragment.layerUpdatePending = false;
                fluMapFragment.postDelayedRefresh();
                return;
        }
    }
}
