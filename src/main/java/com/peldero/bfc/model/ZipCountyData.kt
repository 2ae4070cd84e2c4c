/*
 * One serializable record of zip code, county and name, each optional.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
class ZipCountyData {
    var zip: String? = null

    var county: String? = null

    var name: String? = null
}
