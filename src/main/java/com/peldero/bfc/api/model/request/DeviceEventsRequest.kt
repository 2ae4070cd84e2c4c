/*
 * Serializable request that carries a device's events as free-form JSON objects.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * appUserId and eventTimestamp may be omitted because both default to null.
 */
@Serializable
data class DeviceEventsRequest(
    val recId: String,
    val rkey: String,
    val deviceType: String,
    val serialNum: String,
    val appUserId: String? = null,
    val eventTimestamp: String? = null,
    val events: List<JsonObject>
)
