/*
 * Serializable job payload with an optional firmware version and file list, both null when absent.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable

@Serializable
data class JobDocument(
    val firmwareVersion: String? = null,
    val files: List<JobFile>? = null,
)
