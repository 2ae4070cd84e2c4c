/*
 * Serializable analytics record carrying identifiers, optional app and phone metadata, a locale
 * and free-form JSON event objects.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Nullable fields default to null, so decoding tolerates their absence; the other fields are
 * required.
 */
@Serializable
data class AnalyticsRecordRequest(
    val recId: String,
    val rkey: String,
    val appUserId: String? = null,
    val eventTimestamp: String? = null,
    val appVersion: String? = null,
    val phoneOs: String? = null,
    val phoneOsVersion: String? = null,
    val appLocale: String,
    val events: List<JsonObject>,
)
