/*
 * Serializable medicine record whose nullable fields default to null when absent.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class MedicineCMSApi {
        var id: String? = null
        var active: String? = null
        var name: String? = null
}
