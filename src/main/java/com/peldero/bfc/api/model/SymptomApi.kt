/*
 * Serializable symptom record whose properties are all nullable strings defaulting to null, so
 * decoding accepts input that lacks any of them.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * Unlike SicknessEventApi, isDeleted here is a String, and symptomKeys and symptomValues are each
 * a single string.
 */
@Serializable
class SymptomApi(
        var id: String? = null,
        var timelineId: String? = null,
        var serialNumber: String? = null,
        var timelineVersion: String? = null,
        var `when`: String? = null,
        var deviceModel: String? = null,
        var mobileUUID: String? = null,
        var isDeleted: String? = null,
        var userCreatedTimestamp: String? = null,
        var creationTimestamp: String? = null,
        var lastUpdateTimestamp: String? = null,
        var symptomKeys: String? = null,
        var symptomValues: String? = null
)
