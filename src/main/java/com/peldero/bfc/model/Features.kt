/*
 * Holds two optional serializable sections, each null unless supplied or decoded.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class Features(
        val bfc: BFC? = null,
        val regulatory: Regulatory? = null,
)
