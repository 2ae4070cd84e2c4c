/*
 * Serializable pair of optional version strings, each null when absent.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class Android(
    val oldestSupported: String? = null,
    val current: String? = null,
)
