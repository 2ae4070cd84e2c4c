/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    public final Context context;
    public final Style style;
    public final LocationComponentOptions locationComponentOptions;
    public final LocationEngine locationEngine;

    LocationComponentActivationOptions(Builder builder) {
        context = builder.context;
        style = builder.style;
        locationComponentOptions = builder.locationComponentOptions;
        locationEngine = builder.locationEngine;
    }

    public static Builder builder(Context context, Style fullyLoadedMapStyle) { return new Builder(context, fullyLoadedMapStyle); }

    public static class Builder {
        private final Context context;
        private final Style style;
        private LocationComponentOptions locationComponentOptions;
        private LocationEngine locationEngine;

        public Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) { this.locationComponentOptions = options; return this; }

        public Builder locationEngine(LocationEngine engine) { this.locationEngine = engine; return this; }

        /**
         * Builds from whatever it was given. The SDK's builder throws when the style is null or
         * not yet fully loaded; this one checks neither.
         */
        public LocationComponentActivationOptions build() { return new LocationComponentActivationOptions(this); }
    }
}
