/*
 * Adds a nullable fips string to the inherited pediatric, adult and total figures.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class FluData : FipsData() {
  var fips: String? = null
}
