/*
 * Holds an optional count decoded from JSON; absent or malformed input becomes null instead of an
 * exception.
 */
package com.peldero.bfc.momentum.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class XMeasurementsToAssignData(
    var count: Int? = null,
) {
    companion object {
        fun fromJson(json: String?): XMeasurementsToAssignData? {
            return try {
                // Null input skips decoding, and "{}" decodes to a count of null because of the
                // default.
                json?.let { Json.decodeFromString<XMeasurementsToAssignData>(it) }
            } catch (_: Exception) {
                // The default Json rejects unknown keys, so such input also lands here.
                null
            }
        }
    }
}
