/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

/** A camera move: either to bounds with padding (left, top, right, bottom) or to a target and zoom. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int[] padding;
    public final LatLng target;
    public final double zoom;

    CameraUpdate(LatLngBounds bounds, int[] padding, LatLng target, double zoom) {
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }
}
