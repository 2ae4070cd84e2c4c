package com.peldero.bfc.model

import com.peldero.bfc.api.model.FluMapDataResponse
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an instance built without arguments starts with empty strings
 * and an empty Geo.
 */
@Serializable
class FluMapData() {
    var fluMapDataResponse: FluMapDataResponse? = null
    var geoDataJson: String = ""
    var geoZipJson: String = ""
    var geo: Geo = Geo()
    val colorsMap: Map<String, Int> = HashMap()

    // All values are taken over; a null text or geo falls back to its default.
    constructor(fluMapDataResponse: FluMapDataResponse?, geoDataJson: String?, geoZipJson: String?, geo: Geo?) : this() {
        this.fluMapDataResponse = fluMapDataResponse
        this.geoDataJson = geoDataJson ?: ""
        this.geoZipJson = geoZipJson ?: ""
        this.geo = geo ?: Geo()
    }
}
