package app.actions;

import com.mapbox.mapboxsdk.maps.a0_2;
import com.mapbox.mapboxsdk.maps.b0_2;
import com.mapbox.mapboxsdk.maps.e0_2;
import com.mapbox.mapboxsdk.maps.x_2;

import app.camera.CameraUpdate;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MapReadyCallback implements a0_2 {
    public final FluMapFragment fragment;

    public MapReadyCallback(FluMapFragment fluMapFragment) {
        this.fragment = fluMapFragment;
    }

    @Override
    public final void a(x_2 mapboxMap) {
        FluMapFragment fluMapFragment = this.fragment;
        int i = FluMapFragment.ZERO_INT;
        Intrinsics.checkNotNullParameter(fluMapFragment, "");
        Intrinsics.checkNotNullParameter(mapboxMap, "map");
        fluMapFragment.mapboxMap = mapboxMap;
        e0_2 uiSettings = mapboxMap.b;
        if (uiSettings != null) {
            uiSettings.k = false;
        }
        if (uiSettings != null) {
            uiSettings.k(false);
        }
        x_2 x_22 = fluMapFragment.mapboxMap;
        Unit unit = null;
        if (x_22 == null) {
            uiSettings = null;
        } else {
            uiSettings = x_22.b;
        }
        if (uiSettings != null) {
            uiSettings.f(false);
        }
        x_2 x_23 = fluMapFragment.mapboxMap;
        if (x_23 != null) {
            x_23.e.v.add(fluMapFragment);
        }
        x_2 x_24 = fluMapFragment.mapboxMap;
        if (x_24 != null) {
            CameraUpdate cameraUpdate = fluMapFragment.usCameraUpdate;
            x_24.i();
            x_24.d.j(x_24, cameraUpdate, null);
        }
        x_2 x_25 = fluMapFragment.mapboxMap;
        if (x_25 != null) {
            b0_2.b_2 builder = new b0_2.b_2();
            builder.d = "mapbox://styles/mapbox/light-v10";
            x_25.n(builder, new StyleLoadedCallback(fluMapFragment));
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            fluMapFragment.postDelayedRefresh();
        }
    }
}
