/*
 * Serializable recovery request; deviceType is a mutable var that defaults to thermometer.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable

@Serializable
data class InitRecoveryRequest(
    val deviceMac: String,
    var deviceType: String = "thermometer"
)
