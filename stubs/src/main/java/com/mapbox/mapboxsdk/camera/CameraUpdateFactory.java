/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new CameraUpdate(bounds, new int[] {paddingLeft, paddingTop, paddingRight, paddingBottom}, bounds.getCenter(), -1);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new CameraUpdate(null, null, latLng, zoom);
    }
}
