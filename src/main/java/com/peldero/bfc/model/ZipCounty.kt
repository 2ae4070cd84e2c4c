/*
 * Holds the records decoded from the "data" key, or null when that key is absent.
 */
package com.peldero.bfc.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ZipCounty {
    @SerialName("data")
    var entries: List<ZipCountyData>? = null
}
