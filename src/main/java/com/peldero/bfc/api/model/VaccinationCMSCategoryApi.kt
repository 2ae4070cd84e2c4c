package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * A vaccination catalogue category, as MedicineCMSCategoryApi is for medicines.
 */
@Serializable
class VaccinationCMSCategoryApi {
        var id: String? = null
        var active: String? = null
        var name: String? = null
        var items: List<VaccinationCMSApi>? = null
}
