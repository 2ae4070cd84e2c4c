/*
 * Decodes region names; regions has no default, so the JSON must include it.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class RegionsResponse(
    val regions: List<String>
)
