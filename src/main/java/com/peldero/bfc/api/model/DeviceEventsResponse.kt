/*
 * Serializable device-events reply holding one read-only, nullable recId that defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceEventsResponse(
    val recId: String? = null
)
