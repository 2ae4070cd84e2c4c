/*
 * Serializable response holding a single mutable appUserId that defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AppUserResponse(
    var appUserId: String? = null
)
