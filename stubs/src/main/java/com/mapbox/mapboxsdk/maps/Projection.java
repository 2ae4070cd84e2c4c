/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import com.mapbox.mapboxsdk.geometry.LatLng;

/** Without a renderer there is no screen: every position maps to the view's origin. */
public class Projection {
    public PointF toScreenLocation(LatLng location) { return new PointF(0f, 0f); }
}
