/*
 * Serializable settings holding per-platform version data and two optional flu map flags, each
 * null when absent.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class BFC(
    val android: Android? = null,
    val iOS: IOS? = null,
    val fluMapEnabled: Boolean? = null,
    val showFluMap: Boolean? = null
)
