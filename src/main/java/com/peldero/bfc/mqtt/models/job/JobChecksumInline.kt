/*
 * Serializable holder for an optional checksum string, which decodes to null when missing.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable

@Serializable
data class JobChecksumInline(
    val value: String? = null,
)
