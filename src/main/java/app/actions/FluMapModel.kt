/*
 * Keeps the flu map's loaded county features with their geometries, plus the active age filter,
 * filter stops and search text, and computes a county's bounding box. boundsFor takes a Mapbox
 * feature or finds a stored one by GEO_ID, polygonsOf flattens its geometry into rings, and the
 * box spans every point of those rings.
 */
package app.actions

import com.peldero.bfc.ui.tabbar.flumaptab.FluMapAgeGroup
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.MultiPolygon
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import app.data.AnalyticsEventLogger
import app.data.FluMapService

class FluMapModel(
    val fluMapService: FluMapService,
    val analyticsServiceWrapper: AnalyticsEventLogger
) {
    val features = mutableListOf<Pair<Feature, Geometry?>>()
    var activeFilter = FluMapAgeGroup.ALL
    var filterOptions = arrayOf<com.mapbox.mapboxsdk.style.expressions.Expression.Stop>()
    var searchText = ""

    /** The flu map service under the field name the Java subscriber reads. */
    @JvmField
    val service: FluMapService = fluMapService

    fun boundsFor(feature: Feature?, f: com.peldero.bfc.model.Feature?): PolygonGeometry? {
        val geometry = mutableListOf<List<Point>>()
        // A given Mapbox feature wins; the model feature is used only when no Mapbox feature is
        // passed, and no GEO_ID match leaves the rings empty.
        if (feature == null && f != null) {
            val fromArray = features.firstOrNull {
                it.first.getStringProperty("GEO_ID") == f.properties?.geoId
            }

            if (fromArray != null) {
                geometry += polygonsOf(fromArray.second)
            }
        } else if (feature != null) {
            geometry += polygonsOf(feature.geometry())
        }
        // No rings means null bounds.
        val poly = if (geometry.isEmpty()) null else Polygon.fromLngLats(geometry)

        val bounds = poly?.run {
            // The start values lie beyond any real coordinate, so the first point sets all four
            // edges; e.g. points (lng 10, lat 5) and (lng 12, lat 3) give north 5, south 3, east
            // 12, west 10.
            var northerly = -90.0
            var southerly = 90.0
            var easterly = -Double.MAX_VALUE
            var westerly = Double.MAX_VALUE


            coordinates().forEach {
                it.forEach { point ->
                    val lat = point.latitude()
                    val long = point.longitude()
                    if (lat > northerly) {
                        northerly = lat
                    }
                    if (lat < southerly) {
                        southerly = lat
                    }
                    if (long > easterly) {
                        easterly = long
                    }
                    if (long < westerly) {
                        westerly = long
                    }
                }
            }
            PolygonGeometry(northerly, easterly, southerly, westerly)
        }
        return bounds
    }

    /**
     * Rings from every polygon of a MultiPolygon are added in order; null and other geometry types
     * give an empty list.
     */
    fun polygonsOf(geometry: Geometry?): List<List<Point>> {
        val result = mutableListOf<List<Point>>()
        geometry?.apply {
            if (this is MultiPolygon) {
                this.coordinates()?.forEach {
                    it.forEach {
                        result.add(it)
                    }
                }
            } else if (this is Polygon) {
                this.coordinates()?.forEach {
                    result.add(it)
                }
            }
        }
        return result
    }
}
