/*
 * Wraps a reason string; only an exact "SUCCESS" counts as success, so null fails.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ReasonResponse(
    var reason: String? = null
) {
    val isSuccess: Boolean
        get() = "SUCCESS" == reason
}
