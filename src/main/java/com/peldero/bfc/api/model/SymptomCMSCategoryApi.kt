/*
 * Serializable category that groups SymptomCMSApi entries under an id and name; all fields are
 * optional.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class SymptomCMSCategoryApi(
    var id: String? = null,
    var active: String? = null,
    var name: String? = null,
    var items: List<SymptomCMSApi>? = null,
)
