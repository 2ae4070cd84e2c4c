/*
 * Routes RxJava results and permission results for the flu map fragment, and the kind number given
 * at construction chooses the handler. Success kinds drive map setup: kind 3 checks connectivity
 * and location permission before requesting the map, kind 5 rebuilds the county source and fill
 * and line layers from the loaded data, kind 7 hands a selected county to the main thread, kind 9
 * starts a search and kind 11 selects the county for a located feature. Most error kinds log the
 * throwable, schedule a delayed refresh and mark the service unavailable, so the screen retries.
 * onActivityResult hides the location prompt once every grant flag is true.
 */
package app.actions;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;

import com.google.gson.JsonObject;
import com.peldero.bfc.model.Feature;
import com.peldero.bfc.model.FluMapData;
import com.kaz.braunthermometer.R;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.Optional;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.Pair;

import app.logging.Logger2;


import app.dispatch3.DispatchRunnable;


import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;

import app.ui.pickers.ViewUtilsKt;

public final class MapFragmentCallbacks implements Consumer, ActivityResultCallback {
    /**
     * Chooses the accept branch. Kind 2 has no case of its own and, like any unlisted value, runs
     * the default error branch.
     */
    public final int kind;
    public final FluMapFragment fragment;

    public MapFragmentCallbacks(FluMapFragment fluMapFragment, int i) {
        this.kind = i;
        this.fragment = fluMapFragment;
    }

    /**
     * Receives a map whose values are Boolean grant flags.
     */
    @Override
    public void onActivityResult(Object obj) {
        FluMapFragment fluMapFragment = this.fragment;
        Map map = (Map) obj;
        int i = FluMapFragment.ZERO_INT;
        Intrinsics.checkNotNullParameter(fluMapFragment, "");
        Collection<Boolean> values = map.values();
        boolean z = values instanceof Collection;
        boolean z2 = true;
        // An empty map leaves z2 true, so a result with no entries also hides the prompt; a single
        // false value is enough to skip hiding it.
        if (!z || !values.isEmpty()) {
            for (Boolean booleanValue : values) {
                if (!booleanValue.booleanValue()) {
                    z2 = false;
                    break;
                }
            }
        }
        if (z2) {
            fluMapFragment.hideLocationPermission();
        }
    }

    @Override
    public void accept(Object obj) {
        // Boxed 0, used for the red, green and blue of the fill layer's fallback color in kind 5.
        Integer integer = 0;
        PolygonGeometry countyDetails = null;
        Object result = null;
        switch (this.kind) {
            // On a load failure, this branch shows the error to the user and, unlike the other
            // error branches, schedules no refresh.
            case 0:
                FluMapFragment fluMapFragment3 = this.fragment;
                Throwable th = (Throwable) obj;
                int i = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment3, "");
                Logger2.broadcaster.logDebugThrowable(th);
                fluMapFragment3.updateServiceUnavailable(true);
                Intrinsics.checkNotNullExpressionValue(th, "");
                fluMapFragment3.showError(th);
                return;
            // A true value restarts the load timer; false schedules a delayed refresh instead.
            case 1:
                FluMapFragment fluMapFragment4 = this.fragment;
                Boolean bool = (Boolean) obj;
                int i2 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment4, "");
                Intrinsics.checkNotNullExpressionValue(bool, "");
                if (bool.booleanValue()) {
                    fluMapFragment4.restartLoadTimer();
                } else {
                    fluMapFragment4.postDelayedRefresh();
                }
                return;
            // On a connectivity result, the service-unavailable state follows the connection
            // directly, and without a connection the map is retried later.
            case 3:
                FluMapFragment fluMapFragment6 = this.fragment;
                Boolean bool2 = (Boolean) obj;
                int i4 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment6, "");
                Intrinsics.checkNotNullExpressionValue(bool2, "connected");
                boolean booleanValue = bool2.booleanValue();
                fluMapFragment6.updateServiceUnavailable(!booleanValue);
                if (!booleanValue) {
                    fluMapFragment6.postDelayedRefresh();
                    return;
                }
                // With permission granted, the permission layout is hidden and the map is
                // requested asynchronously; MapReadyCallback continues the setup once the map is
                // ready.
                boolean hasLocationPermission = fluMapFragment6.hasLocationPermission();
                if (hasLocationPermission) {
                    LinearLayout linearLayout = (LinearLayout) fluMapFragment6.findCachedView(R.id.locationPermissionLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout, "locationPermissionLayout");
                    ViewUtilsKt.setGone(linearLayout);
                    MapView mapView = fluMapFragment6.mapView;
                    if (mapView != null) {
                        fluMapFragment6.restartLoadTimer();
                        MapReadyCallback mapReadyCallback = new MapReadyCallback(fluMapFragment6);
                        mapView.getMapAsync(mapReadyCallback);
                        result = mapView;
                    }
                    // A missing map view cannot be set up yet, so a refresh is scheduled for a
                    // later attempt.
                    if (result == null) {
                        fluMapFragment6.postDelayedRefresh();
                    }
                } else if (!hasLocationPermission) {
                    LinearLayout linearLayout2 = (LinearLayout) fluMapFragment6.findCachedView(R.id.locationPermissionLayout);
                    Intrinsics.checkNotNullExpressionValue(linearLayout2, "locationPermissionLayout");
                    ViewUtilsKt.setVisible(linearLayout2);
                    fluMapFragment6.postDelayedRefresh();
                }
                return;
            case 4:
                FluMapFragment fluMapFragment7 = this.fragment;
                Throwable th2 = (Throwable) obj;
                int i5 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment7, "");
                Logger2.broadcaster.logDebugThrowable(th2);
                fluMapFragment7.postDelayedRefresh();
                fluMapFragment7.updateServiceUnavailable(true);
                return;
            // When map data has loaded, this branch needs both a map and a loaded style; without
            // either, a refresh is scheduled and the service is marked unavailable.
            case 5:
                FluMapFragment fluMapFragment8 = this.fragment;
                Unit unit2 = (Unit) obj;
                int i6 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment8, "");
                MapboxMap x_22 = fluMapFragment8.mapboxMap;
                if (x_22 != null) {
                    Style style = x_22.getStyle();
                    if (style != null) {
                        fluMapFragment8.restartLoadTimer();
                        // The sheet is collapsed only when no layer update is pending.
                        if (!fluMapFragment8.layerUpdatePending) {
                            fluMapFragment8.animateSheetHeight(false);
                        }
                        // The old county layers are removed before the "county" source and layers
                        // are created again under the same ids.
                        fluMapFragment8.removeCountyLayers(style, false);
                        FluMapData fluMapData = fluMapFragment8.getViewModel().getFluMapState().getFluMapService().getMapData();
                        // The source is built from the geo JSON text of the loaded data, or from
                        // null when none is loaded; the new source is also kept on the fragment.
                        style.addSource(fluMapFragment8.countySource = new GeoJsonSource("county", fluMapData == null ? (String) null : fluMapData.getGeoDataJson()));
                        fluMapFragment8.countyFillLayer = new FillLayer("county", "county");
                        Expression.Stop[] stopArr = fluMapFragment8.getViewModel().getFluMapState().getFilterOptions();
                        Layer layer = fluMapFragment8.countyFillLayer;
                        if (layer == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("statesFillLayer");
                            throw null;
                        }
                        PropertyValue[] fillProperties = new PropertyValue[1];
                        // The fill color matches the feature property, converted to a string,
                        // against the per-county stops from FluMapSubscriber kind 1. A county with
                        // no stop falls back to opaque black, rgba(0, 0, 0, 1).
                        Expression geoIdExpression = Expression.get("");
                        Expression fillColor = Expression.match(new Expression("to-string", geoIdExpression), Expression.rgba(integer, integer, integer, 1),
                                Arrays.copyOf(stopArr, stopArr.length));
                        fillProperties[0] = new PaintPropertyValue<>("fill-color", fillColor);
                        layer.setProperties(fillProperties);
                        LineLayer layer4 = fluMapFragment8.countyLineLayer = new LineLayer("county-line", "county");
                        PropertyValue[] lineProperties = new PropertyValue[2];
                        // -1 as an ARGB int is 0xFFFFFFFF, so county borders are opaque white and
                        // 1 pixel wide.
                        lineProperties[0] = new PaintPropertyValue<>("line-color", com.mapbox.mapboxsdk.utils.ColorUtils.colorToRgbaString(-1));
                        Float lineWidth = 1.0F;
                        lineProperties[1] = new PaintPropertyValue<>("line-width", lineWidth);
                        layer4.setProperties(lineProperties);
                        // The layers are only built here; DispatchRunnable receives the style and
                        // the fragment on the main thread. Handler.post returns a boxed Boolean,
                        // so result is non-null from here on.
                        result = new Handler(Looper.getMainLooper()).post(new DispatchRunnable(style, fluMapFragment8));
                    }
                    // result is still null here only when the map has no style yet.
                    if (result == null) {
                        fluMapFragment8.postDelayedRefresh();
                        fluMapFragment8.updateServiceUnavailable(true);
                    }
                    // Setting Unit here means the outer check below fires only when the fragment
                    // has no map, so the fallback never runs twice.
                    result = Unit.INSTANCE;
                }
                if (result == null) {
                    fluMapFragment8.postDelayedRefresh();
                    fluMapFragment8.updateServiceUnavailable(true);
                }
                return;
            case 6:
                FluMapFragment fluMapFragment9 = this.fragment;
                Throwable th3 = (Throwable) obj;
                int i7 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment9, "");
                Logger2.broadcaster.logDebugThrowable(th3);
                fluMapFragment9.postDelayedRefresh();
                fluMapFragment9.updateServiceUnavailable(true);
                return;
            case 7:
                FluMapFragment fluMapFragment10 = this.fragment;
                // The pair carries an optional county feature and an optional polygon geometry; an
                // absent side becomes null.
                Pair pair = (Pair) obj;
                int i8 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment10, "");
                Feature countyFeature = ((Optional) pair.getFirst()).isPresent() ? (Feature) ((Optional) pair.getFirst()).get() : null;
                if (((Optional) pair.getSecond()).isPresent()) {
                    countyDetails = (PolygonGeometry) ((Optional) pair.getSecond()).get();
                    result = countyDetails;
                }
                Expression.Stop[] stopArr2 = fluMapFragment10.getViewModel().getFluMapState().getFilterOptions();
                // Work on the selected county, together with the current fill stops, is posted to
                // the main looper instead of being done on the calling thread.
                new Handler(Looper.getMainLooper()).post(new app.jobs.DispatchRunnable(fluMapFragment10, stopArr2, countyFeature, countyDetails));
                return;
            case 8:
                FluMapFragment fluMapFragment11 = this.fragment;
                Throwable th4 = (Throwable) obj;
                int i9 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment11, "");
                Logger2.broadcaster.logDebugThrowable(th4);
                fluMapFragment11.postDelayedRefresh();
                fluMapFragment11.updateServiceUnavailable(true);
                return;
            case 9:
                FluMapFragment fluMapFragment12 = this.fragment;
                Unit unit3 = (Unit) obj;
                int i10 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment12, "");
                // Any Unit emission triggers a search.
                fluMapFragment12.runSearch();
                return;
            case 10:
                FluMapFragment fluMapFragment13 = this.fragment;
                Throwable th5 = (Throwable) obj;
                int i11 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment13, "");
                Logger2.broadcaster.logDebugThrowable(th5);
                fluMapFragment13.postDelayedRefresh();
                fluMapFragment13.updateServiceUnavailable(true);
                return;
            case 11:
                FluMapFragment fluMapFragment15 = this.fragment;
                // For a location lookup result, a present feature becomes the selected county and
                // an absent one clears the selection.
                Optional optional = (Optional) obj;
                int i13 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment15, "");
                Intrinsics.checkNotNullExpressionValue(optional, "optionalFeature");
                com.mapbox.geojson.Feature locationFeature;
                if (optional.isPresent()) {
                    locationFeature = (com.mapbox.geojson.Feature) optional.get();
                } else {
                    locationFeature = null;
                }
                Unit unit4;
                if (locationFeature == null) {
                    unit4 = null;
                } else {
                    Logger2.LogBroadcaster broadcaster = Logger2.broadcaster;
                    broadcaster.tag("map");
                    broadcaster.logDebug(Intrinsics.stringPlus("Location Feature found with ", locationFeature.properties()));
                    JsonObject properties = locationFeature.properties();
                    // The feature must carry properties, or checkNotNull throws. Its geo id
                    // property and the feature itself become the selection before the closest
                    // county is loaded.
                    Intrinsics.checkNotNull(properties);
                    fluMapFragment15.selectedGeoId = properties.get("").getAsString();
                    fluMapFragment15.selectedFeature = locationFeature;
                    fluMapFragment15.getViewModel().loadClosestCounty(fluMapFragment15.selectedGeoId, null, fluMapFragment15.selectedFeature);
                    unit4 = Unit.INSTANCE;
                }
                if (unit4 == null) {
                    fluMapFragment15.selectedGeoId = null;
                    fluMapFragment15.selectedFeature = null;
                    // With no feature, loadClosestCounty is still called, so the view model gets a
                    // request with no geo id and no feature.
                    fluMapFragment15.getViewModel().loadClosestCounty(null, null, null);
                }
                return;
            // Also handles kind 2 and any unlisted kind, casting the value to Throwable.
            default:
                FluMapFragment fluMapFragment14 = this.fragment;
                Throwable th6 = (Throwable) obj;
                int i12 = FluMapFragment.ZERO_INT;
                Intrinsics.checkNotNullParameter(fluMapFragment14, "");
                Logger2.broadcaster.logDebugThrowable(th6);
                fluMapFragment14.postDelayedRefresh();
                fluMapFragment14.updateServiceUnavailable(true);
                return;
        }
    }
}
