/*
 * Serializable request naming a timeline and version, requester defaulting to "application".
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable

@Serializable
class SyncTimelineRequest(
    val timelineId: String,
    val timelineVersion: Long,
    val who: String = "application",
)
