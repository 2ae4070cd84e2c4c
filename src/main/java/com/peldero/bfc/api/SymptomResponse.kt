/*
 * Serializable wrapper whose symptoms key holds a list of symptom category entries.
 */
package com.peldero.bfc.api

import com.peldero.bfc.api.model.SymptomCMSCategoryApi
import kotlinx.serialization.Serializable

@Serializable
class SymptomResponse(
    val symptoms: List<SymptomCMSCategoryApi>
)
