/*
 * Serializable device-association reply holding an optional deviceId, null when the key is absent.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class DeviceAssociateResponse(
    var deviceId: String? = null
)
