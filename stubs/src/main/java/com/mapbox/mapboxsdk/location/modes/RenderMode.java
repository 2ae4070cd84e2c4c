/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    private RenderMode() {}

    public static final int NORMAL = 18;
    public static final int COMPASS = 4;
    public static final int GPS = 8;
}
