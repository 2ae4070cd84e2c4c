/*
 * Serializable attributes of one region: zip, state and county codes, names, a GEO_ID and attached
 * lookup data. Upper-case keys map onto camel-case fields, and fipsCode joins the state and county
 * codes.
 */
package com.peldero.bfc.model

import com.peldero.bfc.api.model.FipsData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Properties {
    var zip: String? = null

    @SerialName("STATE")
    var state: String? = null

    @SerialName("COUNTY")
    var county: String? = null

    @SerialName("NAME")
    var name: String? = null

    @SerialName("COUNTY_NAME")
    var countyName: String? = null

    /** The county's GEO_ID, as the map's features carry it. */
    @SerialName("GEO_ID")
    var geoId: String? = null

    var fipsData: FipsData? = null

    /**
     * Defaults to an empty map, so a missing "ZIP_DATA" key decodes to empty rather than null.
     */
    @SerialName("ZIP_DATA")
    var zipData: HashMap<String?, String?> = hashMapOf()

    /**
     * A missing part counts as empty, so state "06" and county "037" give "06037".
     */
    fun fipsCode(): String = (state ?: "") + (county ?: "")
}
