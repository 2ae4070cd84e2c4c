/*
 * Finishes map setup once the map view delivers its map. It stores the map on the fragment, turns
 * off rotation, compass and attribution, listens for camera idle and moves to the fragment's US
 * camera position. It then loads the light style, after which StyleLoadedCallback continues.
 */
package app.actions;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MapReadyCallback implements OnMapReadyCallback {
    public final FluMapFragment fragment;

    public MapReadyCallback(FluMapFragment fluMapFragment) {
        this.fragment = fluMapFragment;
    }

    @Override
    public final void onMapReady(MapboxMap mapboxMap) {
        FluMapFragment fluMapFragment = this.fragment;
        int i = FluMapFragment.ZERO_INT;
        Intrinsics.checkNotNullParameter(fluMapFragment, "");
        Intrinsics.checkNotNullParameter(mapboxMap, "map");
        // The later steps read the map back from this fragment field, not from the argument.
        fluMapFragment.mapboxMap = mapboxMap;
        UiSettings uiSettings = mapboxMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(false);
        }
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(false);
        }
        MapboxMap x_22 = fluMapFragment.mapboxMap;
        Unit unit = null;
        if (x_22 == null) {
            uiSettings = null;
        } else {
            uiSettings = x_22.getUiSettings();
        }
        if (uiSettings != null) {
            uiSettings.setAttributionEnabled(false);
        }
        MapboxMap x_23 = fluMapFragment.mapboxMap;
        if (x_23 != null) {
            // The fragment itself is the camera idle listener.
            x_23.addOnCameraIdleListener(fluMapFragment);
        }
        MapboxMap x_24 = fluMapFragment.mapboxMap;
        if (x_24 != null) {
            CameraUpdate cameraUpdate = fluMapFragment.usCameraUpdate;
            x_24.moveCamera(cameraUpdate);
        }
        MapboxMap x_25 = fluMapFragment.mapboxMap;
        if (x_25 != null) {
            // The style loads asynchronously, and StyleLoadedCallback runs once it is ready.
            Style.Builder builder = new Style.Builder().fromUri("mapbox://styles/mapbox/light-v10");
            x_25.setStyle(builder, new StyleLoadedCallback(fluMapFragment));
            unit = Unit.INSTANCE;
        }
        // unit stays null only when the fragment field reads as null; a refresh is then scheduled
        // instead of loading the style.
        if (unit == null) {
            fluMapFragment.postDelayedRefresh();
        }
    }
}
