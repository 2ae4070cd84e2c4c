/*
 * Serializable wrapper mapping the medicine_units key onto medicineUnits, a list of medicine unit
 * entries.
 */
package com.peldero.bfc.api

import com.peldero.bfc.api.model.MedicineCMSUnitApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MedicineUnitsResponse(
    @SerialName("medicine_units")
    val medicineUnits: List<MedicineCMSUnitApi>
)
