/*
 * A serializable holder whose feature list stays null until it is set.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
class Geo {
    var features: List<Feature>? = null
}
