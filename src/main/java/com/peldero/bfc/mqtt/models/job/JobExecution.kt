/*
 * Serializable job execution record with its id, status, timestamps, version and execution
 * counters, and nested JobDocument; missing fields decode to null.
 */
package com.peldero.bfc.mqtt.models.job

import kotlinx.serialization.Serializable

@Serializable
data class JobExecution(
    val jobId: String? = null,
    val status: JobStatus? = null,
    val queuedAt: Long? = null,
    val startedAt: Long? = null,
    val lastUpdatedAt: Long? = null,
    val versionNumber: Long? = null,
    val executionNumber: Long? = null,
    val jobDocument: JobDocument? = null
)
