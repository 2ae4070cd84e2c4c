/*
 * Serializable record for a media file reference that holds timeline and timeline item
 * identifiers. Every field is a nullable string defaulting to null, including the timestamps and
 * the deletion flag.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Four properties are written under different serialized keys: id, when, mobileUUID and
 * timelineItemUUID.
 */
@Serializable
class MediaFileReferenceApi(
    @SerialName("id")
    var mediaFileId: String? = null,
    var timelineId: String? = null,
    var timelineVersion: String? = null,
    @SerialName("when")
    var capturedWhen: String? = null,

    @SerialName("mobileUUID")
    var mobileUuid: String? = null,
    var isDeleted: String? = null,
    var userCreatedTimestamp: String? = null,
    var creationTimestamp: String? = null,
    var lastUpdateTimestamp: String? = null,
    var localFileReference: String? = null,
    var fileType: String? = null,
    var originalName: String? = null,

    @SerialName("timelineItemUUID")
    var timelineItemUuid: String? = null,
    var fileExtension: String? = null
)
