/*
 * Serializable wrapper whose vaccinations key holds a list of vaccination category entries.
 */
package com.peldero.bfc.api

import com.peldero.bfc.api.model.VaccinationCMSCategoryApi
import kotlinx.serialization.Serializable

@Serializable
class VaccinationResponse(
    val vaccinations: List<VaccinationCMSCategoryApi>
)
