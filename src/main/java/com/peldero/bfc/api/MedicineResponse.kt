/*
 * Serializable wrapper whose medicines key holds a list of medicine category entries.
 */
package com.peldero.bfc.api

import com.peldero.bfc.api.model.MedicineCMSCategoryApi
import kotlinx.serialization.Serializable

@Serializable
class MedicineResponse(
    val medicines: List<MedicineCMSCategoryApi>
)
