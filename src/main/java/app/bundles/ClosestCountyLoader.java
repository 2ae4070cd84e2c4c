package app.bundles;

import java.util.List;
import java.util.Optional;

import com.peldero.bfc.model.Feature;
import com.peldero.bfc.model.FluMapData;
import com.peldero.bfc.model.Properties;

import app.actions.FluMapModel;
import app.actions.PolygonGeometry;
import app.logging.Logger2;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import kotlin.Pair;

/**
 * Finds the flu-map county that the user picked: by its GEO_ID (a tapped county), else by a
 * searched county name or zip code. Emits the county and its bounds (the tapped map feature's
 * shape when there is one); both are empty when nothing matches or nothing was picked.
 */
public final class ClosestCountyLoader implements SingleOnSubscribe<Pair<Optional<Feature>, Optional<PolygonGeometry>>> {
    public final FluMapModel fluMapState;
    /** The tapped map feature, or null. */
    public final com.mapbox.geojson.Feature geometry;
    /** The searched county name or zip code, or null. */
    public final String name;
    /** The picked county's GEO_ID, or null. */
    public final String geoId;

    public ClosestCountyLoader(FluMapModel fluMapState, com.mapbox.geojson.Feature geometry, String name, String geoId) {
        this.fluMapState = fluMapState;
        this.geometry = geometry;
        this.name = name;
        this.geoId = geoId;
    }

    @Override
    public void subscribe(SingleEmitter<Pair<Optional<Feature>, Optional<PolygonGeometry>>> emitter) {
        try {
            Feature county = null;
            FluMapData data = fluMapState.getFluMapService().getMapData();
            List<Feature> counties = data == null ? null : data.getGeo().getFeatures();
            if (counties != null && (geoId != null || name != null)) {
                for (Feature candidate : counties) {
                    Properties properties = candidate.getProperties();
                    if (properties != null && matches(properties)) {
                        county = candidate;
                        break;
                    }
                }
            }
            PolygonGeometry bounds = county == null ? null : fluMapState.boundsFor(geometry, county);
            emitter.onSuccess(new Pair<>(Optional.ofNullable(county), Optional.ofNullable(bounds)));
        } catch (Exception e) {
            Logger2.broadcaster.logDebugThrowable(e);
            emitter.onError(e);
        }
    }

    /** A GEO_ID, when given, decides alone; a name matches the county name (any case) or one of its zip codes. */
    private boolean matches(Properties properties) {
        if (geoId != null) {
            return geoId.equals(properties.getGeoId());
        }
        String trimmed = name.trim();
        return trimmed.equalsIgnoreCase(properties.getCountyName()) || properties.getZipData().containsKey(trimmed);
    }
}
