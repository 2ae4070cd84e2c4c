/*
 * Serializable settings holding an endpoint and an optional MQTT prefix.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class AWSApp(
    val endpoint: String,
    val iotMQTTPrefix : String? = null
)
