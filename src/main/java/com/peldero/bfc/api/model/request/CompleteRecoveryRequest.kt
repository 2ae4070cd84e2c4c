/*
 * Serializable recovery-completion request whose deviceType falls back to thermometer when omitted
 * from decoded JSON.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable

@Serializable
data class CompleteRecoveryRequest(
    val message: String,
    val deviceMac: String,
    val seed: String,
    val deviceType: String = "thermometer",
)
