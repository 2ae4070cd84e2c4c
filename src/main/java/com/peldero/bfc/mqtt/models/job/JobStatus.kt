/*
 * Enumerates eight job status values, from queued and in progress through the terminal outcomes.
 */
package com.peldero.bfc.mqtt.models.job

enum class JobStatus {
    QUEUED,
    IN_PROGRESS,
    FAILED,
    SUCCEEDED,
    CANCELED,
    TIMED_OUT,
    REJECTED,
    REMOVED
}
