/*
 * Serializable device MAC and nonce pair; either may be null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class InitRecoveryResponse(
    var deviceMac: String? = null,
    var nonce: String? = null
)
