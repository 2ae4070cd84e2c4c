/*
 * Serializable device-association request; only serialNumber and firmwareVersion need supplying.
 */
package com.peldero.bfc.api.model.request

import kotlinx.serialization.Serializable

/**
 * activated is a String, so it is encoded as quoted text, not a JSON boolean.
 */
@Serializable
data class DeviceAssociateRequest(
    val serialNumber: String,
    val deviceType: String =  "thermometer",
    val deviceSku: String = "ts7+",
    val hardwareVersion: String = "1",
    val templateId: String = "therms_device",
    val firmwareVersion: String,
    val activated: String = "true",
)
