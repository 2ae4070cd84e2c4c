/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    public final int styleRes;
    public final float elevation;
    public final String layerBelow;
    public final int backgroundDrawable;
    public final int bearingDrawable;

    LocationComponentOptions(int styleRes, float elevation, String layerBelow, int backgroundDrawable, int bearingDrawable) {
        this.styleRes = styleRes;
        this.elevation = elevation;
        this.layerBelow = layerBelow;
        this.backgroundDrawable = backgroundDrawable;
        this.bearingDrawable = bearingDrawable;
    }

    /**
     * The context is ignored and the theme attributes of styleRes are never read, unlike the SDK,
     * which fills the options from them. Here elevation, layerBelow and both drawables start at 0
     * or null.
     */
    public static LocationComponentOptions createFromAttributes(Context context, int styleRes) {
        return new LocationComponentOptions(styleRes, 0f, null, 0, 0);
    }

    public Builder toBuilder() { return new Builder(this); }

    public static final class Builder {
        private final int styleRes;
        private float elevation;
        private String layerBelow;
        private int backgroundDrawable;
        private int bearingDrawable;

        Builder(LocationComponentOptions options) {
            styleRes = options.styleRes;
            elevation = options.elevation;
            layerBelow = options.layerBelow;
            backgroundDrawable = options.backgroundDrawable;
            bearingDrawable = options.bearingDrawable;
        }

        public Builder elevation(float elevation) { this.elevation = elevation; return this; }

        public Builder layerBelow(String layerBelow) { this.layerBelow = layerBelow; return this; }

        public Builder backgroundDrawable(int backgroundDrawable) { this.backgroundDrawable = backgroundDrawable; return this; }

        public Builder bearingDrawable(int bearingDrawable) { this.bearingDrawable = bearingDrawable; return this; }

        public LocationComponentOptions build() {
            return new LocationComponentOptions(styleRes, elevation, layerBelow, backgroundDrawable, bearingDrawable);
        }
    }
}
