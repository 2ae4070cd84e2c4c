/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A loaded map style: its sources and its layers in drawing order (the first is drawn lowest). */
public class Style {
    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();

    Style(String uri) {
        this.uri = uri;
    }

    public String getUri() { return uri; }

    public void addSource(Source source) {
        // A repeated source id throws IllegalStateException here, where the SDK throws its
        // CannotAddSourceException.
        if (sources.containsKey(source.getId())) throw new IllegalStateException("Source already exists: " + source.getId());
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) { return sources.get(id); }

    public List<Source> getSources() { return new ArrayList<>(sources.values()); }

    public boolean removeSource(Source source) {
        for (Layer layer : layers) {
            if (source.getId().equals(layer.getSourceId())) throw new IllegalStateException("Source " + source.getId() + " is in use by layer " + layer.getId());
        }
        return sources.remove(source.getId()) != null;
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) if (layer.getId().equals(id)) return layer;
        return null;
    }

    public List<Layer> getLayers() { return new ArrayList<>(layers); }

    public boolean removeLayer(Layer layer) { return layers.remove(layer); }

    public void addLayer(Layer layer) {
        checkNew(layer);
        layers.add(layer);
    }

    public void addLayerAt(Layer layer, int index) {
        checkNew(layer);
        if (index < 0 || index > layers.size()) throw new IllegalStateException("Layer index is out of bounds: " + index);
        layers.add(index, layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        checkNew(layer);
        Layer other = getLayer(below);
        if (other == null) throw new IllegalStateException("Could not find layer " + below + " to add " + layer.getId() + " below it");
        layers.add(layers.indexOf(other), layer);
    }

    private void checkNew(Layer layer) {
        if (getLayer(layer.getId()) != null) throw new IllegalStateException("Layer already exists: " + layer.getId());
        if (layer.getSourceId() != null && !sources.containsKey(layer.getSourceId())) {
            throw new IllegalStateException("Layer " + layer.getId() + " reads a missing source " + layer.getSourceId());
        }
    }

    public static class Builder {
        private String uri;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public String getUri() { return uri; }

        /** A style loaded from a URI starts with that style's background layer. */
        Style build() {
            // A style built from a URI holds a single "background" layer and no sources, in place
            // of the layers the SDK loads from the style the URI names.
            Style style = new Style(uri);
            if (uri != null) style.layers.add(new Background());
            return style;
        }
    }

    /** The base style's own background layer. */
    static final class Background extends Layer {
        Background() { super("background", null); }
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
