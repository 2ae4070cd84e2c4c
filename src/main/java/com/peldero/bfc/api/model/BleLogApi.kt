/*
 * Serializable log entry that requires id, sessionId, type and message; whenAt is optional and is
 * serialized under the name "when".
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BleLogApi(
    var id: String,
    var sessionId: String,
    var type: String,
    @SerialName("when") var whenAt: String? = null,
    var message: String
)
