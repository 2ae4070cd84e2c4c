/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/** The map's view: an empty frame that hands its map to getMapAsync callers on a later turn of the main looper. */
public class MapView extends FrameLayout {
    private final List<OnDidFailLoadingMapListener> failListeners = new ArrayList<>();
    private final List<OnDidFinishLoadingMapListener> finishListeners = new ArrayList<>();
    private MapboxMap mapboxMap;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        initialize(context, MapboxMapOptions.createFromAttributes(context));
    }

    protected void initialize(Context context, MapboxMapOptions options) {
        mapboxMap = new MapboxMap();
    }

    public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) { failListeners.add(listener); }

    public void addOnDidFinishLoadingMapListener(OnDidFinishLoadingMapListener listener) { finishListeners.add(listener); }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) callback.onMapReady(mapboxMap);
        });
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onLowMemory() {}

    public void onDestroy() { destroyed = true; }

    public void onSaveInstanceState(Bundle outState) {}

    public interface OnDidFailLoadingMapListener {
        void onDidFailLoadingMap(String errorMessage);
    }

    public interface OnDidFinishLoadingMapListener {
        void onDidFinishLoadingMap();
    }
}
