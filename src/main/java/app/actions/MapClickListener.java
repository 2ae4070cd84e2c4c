/*
 * Handles taps on the flu map. A tap over a rendered county selects it on the fragment, and a tap
 * elsewhere clears any current selection and collapses the sheet.
 */
package app.actions;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class MapClickListener implements MapboxMap.OnMapClickListener {
    public final FluMapFragment fragment;
    public final MapboxMap mapboxMap;

    public MapClickListener(MapboxMap mapboxMap, FluMapFragment fluMapFragment) {
        this.mapboxMap = mapboxMap;
        this.fragment = fluMapFragment;
    }

    @Override
    public final boolean onMapClick(LatLng latLng) {
        MapboxMap mapboxMap = this.mapboxMap;
        FluMapFragment fluMapFragment = this.fragment;
        int i = FluMapFragment.ZERO_INT;
        Intrinsics.checkNotNullParameter(mapboxMap, "$mapboxMap");
        Intrinsics.checkNotNullParameter(fluMapFragment, "");
        Intrinsics.checkNotNullParameter(latLng, "point");
        // Converts the tapped coordinate to screen pixels so that a hit box can be built around
        // it.
        PointF d = mapboxMap.getProjection().toScreenLocation(latLng);
        float f = d.x;
        float f2 = 10f;
        float f3 = d.y;
        // Builds a 20 by 20 pixel box centred on the tap, so taps near a county edge still hit.
        // For example, x 100 and y 50 give left 90, top 40, right 110 and bottom 60.
        RectF rectF = new RectF(f - f2, f3 - f2, f + f2, f3 + f2);
        // Only features from the layer with id "county" count, and the first one found wins.
        List<Feature> list = mapboxMap.queryRenderedFeatures(rectF, "county");
        Intrinsics.checkNotNullExpressionValue(list, "mapboxMap.queryRenderedFeatures(rectF, \"county\")");
        Feature feature = CollectionsKt.firstOrNull(list);
        boolean z3 = true;
        if (feature == null) {
            String str = fluMapFragment.selectedGeoId;
            if (str == null || str.length() == 0) {
                String str2 = fluMapFragment.selectedName;
                // With nothing selected, the tap is left unconsumed by returning false.
                if ((str2 == null || str2.length() == 0) && fluMapFragment.selectedFeature == null) {
                    return false;
                }
            }
            fluMapFragment.selectedGeoId = null;
            fluMapFragment.selectedName = null;
            fluMapFragment.selectedFeature = null;
            // The selection fields are cleared before the collapse starts, and ResetMapAction is
            // handed to the sheet animation.
            fluMapFragment.animateSheetHeight(false, false, new ResetMapAction(fluMapFragment));
        } else {
            fluMapFragment.selectFeature(feature);
        }
        return z3;
    }
}
