package app.actions;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.Objects;

import app.lang.Completable;
import kotlin.jvm.internal.Intrinsics;
import app.logging.Logger2;
import app.rx.Just;
import app.util.DisposableBinder;

public final class StyleLoadedCallback implements Style.OnStyleLoaded {
    public final FluMapFragment fragment;

    public StyleLoadedCallback(FluMapFragment fluMapFragment) {
        this.fragment = fluMapFragment;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        FluMapFragment fluMapFragment = this.fragment;
        int i = FluMapFragment.ZERO_INT;
        Intrinsics.checkNotNullParameter(fluMapFragment, "");
        Intrinsics.checkNotNullParameter(style, "style");
        Logger2.broadcaster.logVerbose("Mapbox Style Loaded");
        fluMapFragment.removeCountyLayers(style, true);
        style.addSource(new GeoJsonSource("location-source"));
        style.addLayerAt(new SymbolLayer("location-layer", "location-source"), style.getLayers().size() - 1);
        MapboxMap mapboxMap = fluMapFragment.mapboxMap;
        Intrinsics.checkNotNull(mapboxMap);
        MapClickListener mapClickListener = new MapClickListener(mapboxMap, fluMapFragment);
        mapboxMap.addOnMapClickListener(mapClickListener);
        FluMapViewModel viewModel = fluMapFragment.getViewModel();
        viewModel.styleLoaded.onNext(Boolean.TRUE);
        FluMapModel fluMapState = viewModel.getFluMapState();
        Objects.requireNonNull(fluMapState);
        FluMapSubscriber subscriber = new FluMapSubscriber(fluMapState, 3);
        DisposableBinder.bind(Completable.applySchedulers(new Just<>(subscriber)).subscribe(new FluMapViewModelCallbacks(viewModel, 8), new FluMapViewModelCallbacks(viewModel, 9)), viewModel);
    }
}
