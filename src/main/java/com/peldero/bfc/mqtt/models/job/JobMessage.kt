/*
 * Serializable message with an optional timestamp and job execution, plus a companion parser that
 * turns a JSON string into a message or returns null.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Serializable
data class JobMessage(
    var timestamp: Long? = null,
    var execution: JobExecution? = null
) {
    companion object {
        fun fromJson(json: String): JobMessage? {
            return try {
                Json.decodeFromString<JobMessage>(json)
            } catch (e : Exception) {
                // Any decoding failure, such as malformed JSON or a type mismatch, gives null
                // instead of throwing; with the default Json configuration, unknown keys also fail
                // decoding.
                null
            }
        }
    }
}
