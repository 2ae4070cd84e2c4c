/*
 * Serializable wrapper whose mutable properties field is null when absent from input.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
class Feature(
    var properties: Properties? = null,
)
