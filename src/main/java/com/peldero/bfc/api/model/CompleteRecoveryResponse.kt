/*
 * Serializable recovery-completion reply whose fields all default to null, so missing keys still
 * decode.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
data class CompleteRecoveryResponse (
    var alternateEncKey: String? = null,
    var alternateAuthKey: String? = null,
    var recovered: String? = null,
    var recoveryCount: Int? = null,
    var mac: String? = null
)
