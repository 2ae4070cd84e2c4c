/*
 * Serializable record for one sickness event, with every property nullable and defaulting to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * The backticked when property keeps its keyword name in serialized form.
 */
@Serializable
class SicknessEventApi(
        var id: String? = null,
        var timelineId: String? = null,
        var timelineVersion: String? = null,
        var `when`: String? = null,
        var description: String? = null,
        var started: String? = null,
        var finished: String? = null,
        var lastUpdateTimestamp: String? = null,
        var isDeleted: Boolean? = null
)
