/*
 * A serializable pair of optional strings, oldest supported and current, both null by default.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class IOS(
        val oldestSupported: String? = null,
        val current: String? = null
)
