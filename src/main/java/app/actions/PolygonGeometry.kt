/*
 * Bounding box: north and south are latitudes, east and west longitudes.
 */
package app.actions

data class PolygonGeometry(
    val north: Double,
    val east: Double,
    val south: Double,
    val west: Double
)
