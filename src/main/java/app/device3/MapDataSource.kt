/*
 * Supplies map GeoJSON and zip county data, each as one string.
 */
package app.device3

interface MapDataSource {
    fun getGeoJson(): String
    fun getZipCounty(): String
}
