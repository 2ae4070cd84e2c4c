package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * Contains the path and id of a device profile.
 */
@Serializable
class DeviceProfileResponse(
    var profilePath: String? = null,
    var profileId: String? = null,
)
