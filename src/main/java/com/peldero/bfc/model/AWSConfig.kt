/*
 * Describes a serializable configuration with required type, region, auth and app fields and
 * optional features, and parses it from JSON text that may carry unknown keys.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class AWSConfig(
    val type: String,
    val region: String,
    val auth: AWSAuth,
    val app: AWSApp,
    val features: Features? = null
) {
    companion object {
        fun parse(string: String): AWSConfig? = try {
            Json {
                encodeDefaults = true
                ignoreUnknownKeys = true
                coerceInputValues = true
            }.decodeFromString(string)
        } catch (e: Exception) {
            // A decoding failure, such as malformed JSON or a missing required field, yields null
            // instead of throwing.
            null
        }
    }
}
