/*
 * Serializable medicine category with nullable fields and an optional nested list of
 * MedicineCMSApi items.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class MedicineCMSCategoryApi {
        var id: String? = null
        var active: String? = null
        var name: String? = null

        var items: List<MedicineCMSApi>? = null
}
