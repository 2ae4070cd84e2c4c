/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;

public class MapboxMapOptions {
    public static MapboxMapOptions createFromAttributes(Context context) { return new MapboxMapOptions(); }
}
