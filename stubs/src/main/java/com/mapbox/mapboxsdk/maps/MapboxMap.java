/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import java.util.ArrayList;
import java.util.List;

/** The map: its style (loaded on a later turn of the main looper, as the renderer does), camera and listeners. */
public final class MapboxMap {
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private Style style;
    private CameraUpdate camera;

    MapboxMap() {}

    public UiSettings getUiSettings() { return uiSettings; }

    public Projection getProjection() { return projection; }

    public LocationComponent getLocationComponent() { return locationComponent; }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListeners.add(listener); }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListeners.remove(listener); }

    public void addOnMapClickListener(OnMapClickListener listener) { mapClickListeners.add(listener); }

    public void removeOnMapClickListener(OnMapClickListener listener) { mapClickListeners.remove(listener); }

    /** Keeps the move; the camera rests at once, so the idle listeners hear of it. */
    public void moveCamera(CameraUpdate update) {
        camera = update;
        for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
    }

    public CameraUpdate getCameraUpdate() { return camera; }

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        Style loaded = builder.build();
        new Handler(Looper.getMainLooper()).post(() -> {
            style = loaded;
            if (callback != null) callback.onStyleLoaded(loaded);
        });
    }

    public void setStyle(Style.Builder builder) { setStyle(builder, null); }

    /** The style once it has loaded, else null. */
    public Style getStyle() { return style; }

    /** Nothing is rendered, so no feature is under any part of the screen. */
    public List<Feature> queryRenderedFeatures(RectF coordinates, String... layerIds) { return new ArrayList<>(); }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }
}
