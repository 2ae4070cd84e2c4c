/*
 * Serializable pair of optional flags, each null when absent from decoded data.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class Regulatory(val collectConsent: Boolean? = null, val showCE: Boolean? = null)
