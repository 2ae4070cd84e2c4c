/*
 * Serializable holder for one optional recId or an optional mutable list of recIds.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AWSAnalyticsResponse(
    val recId: String? = null,
    val recIds: MutableList<String>? = null
)
