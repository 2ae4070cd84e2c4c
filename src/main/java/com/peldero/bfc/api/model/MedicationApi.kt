/*
 * Holds one medication entry for kotlinx serialization, pairing timeline and device metadata with
 * the medicine's key, name, dose and unit. Every field is a nullable string defaulting to null, so
 * absent JSON keys decode as null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class MedicationApi(
        var id: String? = null,
        var timelineId: String? = null,
        var serialNumber: String? = null,
        var timelineVersion: String? = null,
        @SerialName("when") var whenValue: String? = null,
        var deviceModel: String? = null,
        var mobileUUID: String? = null,
        var isDeleted: String? = null,
        var userCreatedTimestamp: String? = null,
        var creationTimestamp: String? = null,
        var lastUpdateTimestamp: String? = null,

        var key: String? = null,
        var name: String? = null,
        var dose: String? = null,
        var unitKey: String? = null,
        var unitValue: String? = null
)
