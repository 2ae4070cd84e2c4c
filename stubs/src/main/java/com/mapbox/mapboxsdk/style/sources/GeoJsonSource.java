/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.FeatureCollection;

/** A GeoJSON source holding the JSON text it was given. */
public class GeoJsonSource extends Source {
    private String geoJson;

    public GeoJsonSource(String id) {
        super(id);
    }

    public GeoJsonSource(String id, String geoJson) {
        super(id);
        this.geoJson = geoJson;
    }

    public void setGeoJson(String json) { this.geoJson = json; }

    public String getGeoJson() { return geoJson; }

    /** The source's features, parsed from its JSON (an empty collection without one). */
    public FeatureCollection getFeatureCollection() {
        return geoJson == null ? FeatureCollection.fromFeatures(new com.mapbox.geojson.Feature[0]) : FeatureCollection.fromJson(geoJson);
    }
}
