package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * Contains device encryption keys and registration details.
 */
@Serializable
data class DeviceKeyResponse(
    var created: String? = null,
    var manufacturer: String? = null,
    var mac: String? = null,
    var factoryEncKey: String? = null,
    var factoryAuthKey: String? = null,
    var alternateEncKey: String? = null,
    var alternateAuthKey: String? = null,
    var sku: String? = null,
    var hardwareVersion: String? = null,
)
