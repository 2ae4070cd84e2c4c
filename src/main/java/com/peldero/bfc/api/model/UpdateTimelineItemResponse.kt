/*
 * Holds the timeline id and numeric version sent back after an update; either may be absent.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class UpdateTimelineItemResponse(
    var timelineVersion: Long? = null,
    var timelineId: String? = null
)
