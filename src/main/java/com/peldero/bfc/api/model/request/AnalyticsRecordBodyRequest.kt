/*
 * Serializable body that wraps analytics records under the JSON key Records, capitalized as
 * declared.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AnalyticsRecordBodyRequest(
    val Records: List<AnalyticsRecordRequest>,
)
