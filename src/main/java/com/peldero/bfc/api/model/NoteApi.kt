/*
 * Serializable note record; every field, timestamps and deleted flag included, is a nullable
 * string defaulting to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class NoteApi(
        var id: String? = null,
        var timelineId: String? = null,
        var serialNumber: String? = null,
        var timelineVersion: String? = null,
        @SerialName("when")
        var whenTime: String? = null,
        var deviceModel: String? = null,
        var mobileUUID: String? = null,
        var isDeleted: String? = null,
        var userCreatedTimestamp: String? = null,
        var creationTimestamp: String? = null,
        var lastUpdateTimestamp: String? = null,
        var content: String? = null
)
