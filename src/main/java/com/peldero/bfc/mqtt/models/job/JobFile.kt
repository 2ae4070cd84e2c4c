/*
 * Serializable job file record holding a name, a version and a checksum, each nullable and
 * defaulting to null.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable

@Serializable
data class JobFile(
    var fileName: String? = null,
    var fileVersion: String? = null,
    var checksum: JobFileChecksum? = null
)
