/*
 * Holds nullable pediatric, adult and total figures, and is open so that serializable subclasses
 * inherit them.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
open class FipsData {
  var pediatric: Float? = null
  var adult: Float? = null
  var total: Float? = null
}
