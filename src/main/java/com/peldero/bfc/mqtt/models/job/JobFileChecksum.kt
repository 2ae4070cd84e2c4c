/*
 * Serializable checksum holder pairing an inline value with a hash algorithm name; both are
 * optional.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable

@Serializable
data class JobFileChecksum(
    var inline: JobChecksumInline? = null,
    var hashAlgorithm: String? = null
)
