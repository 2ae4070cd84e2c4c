/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;

/** The user's position on the map: activation keeps its options and location engine (the platform's by default). */
public final class LocationComponent {
    private LocationComponentActivationOptions activationOptions;
    private LocationEngine locationEngine;
    private boolean enabled;
    private int renderMode = RenderMode.NORMAL;
    private int cameraMode = CameraMode.NONE;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        activationOptions = options;
        locationEngine = options.locationEngine != null ? options.locationEngine : LocationEngineProvider.getBestLocationEngine(options.context);
    }

    public boolean isLocationComponentActivated() { return activationOptions != null; }

    public LocationComponentOptions getLocationComponentOptions() {
        return activationOptions == null ? null : activationOptions.locationComponentOptions;
    }

    public LocationEngine getLocationEngine() { return locationEngine; }

    public void setLocationEngine(LocationEngine engine) { locationEngine = engine; }

    public void setLocationComponentEnabled(boolean enabled) {
        if (activationOptions == null) throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() { return enabled; }

    public void setRenderMode(int renderMode) { this.renderMode = renderMode; }

    public int getRenderMode() { return renderMode; }

    public void setCameraMode(int cameraMode) { this.cameraMode = cameraMode; }

    public int getCameraMode() { return cameraMode; }
}
