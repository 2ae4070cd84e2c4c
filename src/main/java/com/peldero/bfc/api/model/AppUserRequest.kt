/*
 * Mutable serializable request with app user id, app version and device make, OS and platform,
 * each defaulting to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AppUserRequest(
    var appUserId: String? = null,
    var appVersion: String? = null,
    var deviceMake: String? = null,
    var deviceOS: String? = null,
    var devicePlatform: String? = null
)
